/*
 * Keeps per-day ad click and show counters in shared preferences and decides whether a placement
 * has reached its daily caps. recordClick and recordShow each read today's JSON text, add one to a
 * global counter and to a per-key counter, and write the result back. isLimitReached reads the
 * same text and compares those counters with the caps. A missing, non-string or unparseable entry
 * counts as zero everywhere.
 */
package ad.clicks

import android.content.Context
import android.content.SharedPreferences
import com.example.myvpndemo07.App
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import timber.log.Timber
import util.function.Supplier

// Counters are kept per day as a JSON object under the date's "yyyyMMdd" key.
object AdStatsStore {

    /**
     * Yields the "sp" preferences file from the app instance and is only reached through the lazy
     * property below.
     */
    private object SharedPrefsProvider : Supplier<SharedPreferences> {
        override fun invoke(): SharedPreferences {
            return App.instance.getSharedPreferences("sp", Context.MODE_PRIVATE)
        }
    }

    /**
     * Returns true when any daily count is at or above its cap: this key's clicks against
     * clickLimit, its shows against showLimit, all clicks against 8, or all shows against 40. For
     * example, with {"a_clk":3} and clickLimit 3, key "a" gives true.
     */
    fun isLimitReached(key: String, clickLimit: Int, showLimit: Int): Boolean {
        try {
            val today = SimpleDateFormat("yyyyMMdd").format(Date())
            val info = sharedPreferences.getString(today, null)
            Timber.tag("ad_").d(info)
            info?.let {
                JSONObject(it).apply {
                    if (optInt(key + "_clk") >= clickLimit) {
                        return true
                    }
                    if (optInt(key + "_sh") >= showLimit) {
                        return true
                    }
                    if (optInt("clk") >= 8) {
                        return true
                    }
                    if (optInt("sh") >= 40) {
                        return true
                    }
                }
            }

        } catch (e: ClassCastException) {
        } catch (e: JSONException) {
        }
        // No entry for today, or one that fails to cast or parse, lands here as not limited.
        return false
    }

    fun recordClick(key: String) {
        val today = SimpleDateFormat("yyyyMMdd").format(Date())
        // A non-string value under the date key throws ClassCastException. The empty fallback then
        // fails JSON parsing, so counting starts from a new object.
        var info = try {
            sharedPreferences.getString(today, "")
        }catch (e: ClassCastException){
            ""
        }
        val jsonObject = try {
            JSONObject(info ?: "")
        } catch (e: JSONException) {
            JSONObject()
        }.apply {
            // optInt gives 0 for a missing name, so the first click of a day stores 1 in both
            // counters.
            put("clk", optInt("clk") + 1)
            put(key + "_clk", optInt(key + "_clk") + 1)
            info = toString()
        }
        sharedPreferences.edit().putString(today, info).apply()
        Timber.tag(key).d(jsonObject.optString("clk") + "   " + jsonObject.optString(key + "_clk"))
    }

    fun recordShow(key: String) {
        val today = SimpleDateFormat("yyyyMMdd").format(Date())
        var info = try {
            sharedPreferences.getString(today, "")
        } catch (e: ClassCastException) {
            ""
        }
        val jsonObject = try {
            JSONObject(info ?: "")
        } catch (e: JSONException) {
            JSONObject()
        }.apply {
            put("sh", optInt("sh") + 1)
            put(key + "_sh", optInt(key + "_sh") + 1)
            info = toString()
        }
        sharedPreferences.edit().putString(today, info).apply()
        Timber.tag(key).d(jsonObject.optString("sh") + "   " + jsonObject.optString(key + "_sh"))
    }

    /**
     * Resolved on first access and reused afterwards.
     */
    private val sharedPreferences: SharedPreferences by lazy { SharedPrefsProvider() }
}

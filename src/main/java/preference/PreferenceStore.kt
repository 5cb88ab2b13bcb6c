/*
 * Wraps a SharedPreferences and forwards each change with a non-null key to the registered
 * listeners, in the order they were added. putLong writes with apply, so the disk write runs in
 * the background.
 */
package preference

import android.content.SharedPreferences
import store.OnStoreChangeListener

/** Settings kept in SharedPreferences; registered listeners hear of every changed key. */
class PreferenceStore(private val prefs: SharedPreferences) :
    SharedPreferences.OnSharedPreferenceChangeListener {
    private val listeners = LinkedHashSet<OnStoreChangeListener>()

    init {
        // SharedPreferences holds its change listeners weakly, so this store must stay referenced
        // for changes to reach its listeners.
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)

    fun getLong(key: String, default: Long) = prefs.getLong(key, default)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun registerChangeListener(listener: OnStoreChangeListener) {
        listeners.add(listener)
    }

    fun unregisterChangeListener(listener: OnStoreChangeListener) {
        listeners.remove(listener)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Iterates over a copy, so a listener may unregister itself during its callback.
        if (key != null) listeners.toList().forEach { it.onStoreChanged(this, key) }
    }
}

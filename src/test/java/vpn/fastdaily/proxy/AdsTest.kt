/*
 * Exercises AdSlot and AdStatsStore under Robolectric: loading from a slot's queue of unit ids,
 * moving on after a failed id, showing native and interstitial ads, the 500 ms block after a show,
 * and the per-day click and show counts with their caps. Slots and the counts store live for the
 * whole process, so each test resets them first. setUp wipes the counts prefs, slot() empties a
 * slot and points its callbacks at events, and restore() puts every touched slot's queue back.
 * Results are read from events, from today's JSON in prefs, and from analytics lines in ShadowLog.
 */
package vpn.fastdaily.proxy

import ad.clicks.AdStatsStore
import android.app.Activity
import android.content.SharedPreferences
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.example.myvpndemo07.AdSlot
import com.google.android.gms.ads.nativead.NativeAdView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * The key that today's counts JSON is stored under, formatted as yyyyMMdd.
     */
    private val today = SimpleDateFormat("yyyyMMdd").format(Date())
    /**
     * The names of the slot callbacks in the order they fired.
     */
    private val events = mutableListOf<String>()
    /**
     * Each touched slot's queue as first seen. getOrPut keeps that first copy even if slot() runs
     * twice on the same slot.
     */
    private val saved = mutableMapOf<AdSlot, List<String>>()

    /** AdStatsStore keeps the prefs of the sandbox's first App, not this test's App's: that object. */
    private val prefs: SharedPreferences
        get() = AdStatsStore::class.java.getDeclaredField("sharedPreferences\$delegate")
            .apply { isAccessible = true }.get(AdStatsStore).let { (it as Lazy<*>).value as SharedPreferences }

    /** AdSlot's slots are static: clears a slot's state and queue (the old queue is restored after). */
    @Suppress("UNCHECKED_CAST")
    private fun slot(s: AdSlot, vararg ids: String): AdSlot {
        // Reads private fields by name, so renaming a field in AdSlot makes these tests throw
        // NoSuchFieldException.
        fun f(n: String) = AdSlot::class.java.getDeclaredField(n).apply { isAccessible = true }
        val queued = f("queued").get(s) as MutableList<String>
        saved.getOrPut(s) { queued.toList() }
        // Drops queued and pending ids, the loading flag and any held ad or container, so nothing
        // from an earlier load leaks into the test.
        queued.clear(); (f("pending").get(s) as MutableList<String>).clear()
        f("loading").setBoolean(s, false)
        listOf("interstitialAd", "nativeAd", "container").forEach { f(it).set(s, null) }
        // These two fields are static, set through a null receiver and shared by every slot.
        f("adShowing").setBoolean(null, false); f("lastShowTime").setLong(null, 0L)
        // Each callback appends its name, so tests can assert the exact order of events.
        fun on(e: String) = AdSlot.Callback { events += e }
        s.onSkipped = on("skipped"); s.onQueueEmpty = on("empty"); s.onDismissed = on("dismissed")
        s.onShown = on("shown"); s.onAdReady = on("ready")
        ids.forEach(s::enqueue)
        return s
    }

    /**
     * commit writes synchronously, so every test starts with no counts for any day.
     */
    @Before fun setUp() { prefs.edit().clear().commit() }

    /**
     * Runs slot() again with the saved ids, which empties the slot, rewires its callbacks and
     * refills the original queue, then clears events.
     */
    @After fun restore() = saved.forEach { (s, q) -> slot(s, *q.toTypedArray()); events.clear() }

    private fun tapVisible(v: View) { assertEquals(View.VISIBLE, v.visibility); v.performClick() }
    /**
     * Counts log lines reading "event <name> null" under the analytics tag, one per logged event.
     */
    private fun logged(name: String) = ShadowLog.getLogsForTag("FirebaseAnalytics").count { it.msg == "event $name null" }
    /**
     * Reads one counter from today's JSON. "{}" is used when the day has no entry, and optInt
     * gives 0 for a missing key.
     */
    private fun count(k: String) = JSONObject(prefs.getString(today, "{}")!!).optInt(k)

    @Test fun job11_nativeLoadsRendersOnceAndClickSwapsInPreview() {
        val s = slot(AdSlot.homeNative, "home-native-1")
        // With a single id, the first load ends in ready.
        s.loadAd(); idle()
        assertEquals(listOf("ready"), events)
        val box = FrameLayout(app)
        s.showNative(box)
        val ad = box.getChildAt(0) as NativeAdView
        assertEquals(listOf("ready", "shown"), events)
        // A second show draws nothing, because the loaded ad was used by the first show.
        s.showNative(FrameLayout(app).also { assertEquals(0, it.childCount) }) // shown once
        assertEquals(2, events.size)
        // The headline carries the unit id the ad was loaded with.
        assertEquals("Ad: home-native-1", (ad.headlineView as TextView).text.toString())
        tapVisible(ad.callToActionView)
        // The call-to-action tap replaces the ad view in the same box with a preview that is not a
        // NativeAdView.
        val preview = box.getChildAt(0)
        assertFalse(preview is NativeAdView)
        ad.findViewById<View>(R.id.btn).performClick() // later clicks count but leave the view
        assertSame(preview, box.getChildAt(0))
        // The call-to-action tap and the btn tap make two clicks against one show, counted under
        // the home slot's event name.
        assertEquals(2, count("ad_home_daily_clk")); assertEquals(1, count("ad_home_daily_sh"))
        listOf("_req", "_req_SUC", "_show").forEach { assertEquals(it, 1, logged("ad_home_daily$it")) }
    }

    @Test fun resultLayoutNativeShowsHeadlineAndButtonHidesEmptyPartsAndClickSwapsResultPreview() {
        val s = slot(AdSlot.connectNative, "connect-native-1")
        s.loadAd(); idle()
        val box = FrameLayout(app)
        s.showNative(box)
        val ad = box.getChildAt(0) as NativeAdView
        assertEquals(View.VISIBLE, ad.headlineView.visibility)
        // the stand-in's ads have no body, icon or media
        listOf(ad.bodyView, ad.iconView, ad.mediaView).forEach { assertEquals(View.INVISIBLE, it.visibility) }
        assertEquals("Open", (ad.callToActionView as TextView).text.toString())
        tapVisible(ad.callToActionView)
        // The preview is 280 dp tall; at density 2 that is 560 px.
        assertEquals((280 * app.resources.displayMetrics.density).toInt(), box.getChildAt(0).layoutParams.height)
    }

    @Test fun failedIdRetriesNextAndAllFailingReportsQueueEmpty() {
        // The blank id fails and the load moves on to "ok", which gives two requests but a single
        // ready.
        slot(AdSlot.disconnectedInterstitial, "", "ok").loadAd(); idle()
        assertEquals(listOf("ready"), events)
        assertEquals(2, logged("ad_discon_suc_daily_req"))
        events.clear()
        val s = slot(AdSlot.disconnectNative, "", " ")
        s.loadAd(); idle()
        // Both ids fail, so the slot reports empty instead of ready.
        assertEquals(listOf("empty"), events)
        s.loadAd(); idle() // a failed round leaves the slot free to start a new one
        assertEquals(listOf("empty", "empty"), events)
        // Two rounds of two failing ids make 4 requests, so failed ids are tried again in the next
        // round.
        assertEquals(4, logged("ad_discon_daily_req"))
    }

    @Test fun emptyQueueOrSlotCapSkipsWithoutRequest() {
        // With nothing queued the slot skips and makes no request.
        slot(AdSlot.homeNative).loadAd(); idle()
        assertEquals(listOf("skipped"), events)
        val s = slot(AdSlot.loadInterstitial, "a")
        repeat(2) { AdStatsStore.recordClick(s.eventName) } // slot click cap is 2
        s.loadAd(); idle()
        assertEquals(listOf("skipped", "skipped"), events)
        // Neither skip logged a request.
        assertEquals(0, logged("ad_home_daily_req") + logged("ad_load_daily_req"))
    }

    @Test fun loadWhileLoadingOrLoadedMakesNoRequestAndShownAdIsNotReused() {
        val s = slot(AdSlot.connectedInterstitial, "a")
        // The second call arrives while the first is loading and starts nothing.
        s.loadAd(); s.loadAd(); idle()
        assertEquals(listOf("ready"), events)
        // A slot that already holds an ad answers ready again without a new request.
        s.loadAd(); idle()
        assertEquals(listOf("ready", "ready"), events)
        assertEquals(1, logged("ad_con_suc_daily_req"))
        s.showInterstitial(Robolectric.buildActivity(Activity::class.java).setup().get()); idle()
        // After the show and its dismiss, the ad is used up.
        assertEquals(listOf("ready", "ready", "shown", "dismissed"), events)
        assertEquals(1, count("ad_con_suc_daily_sh"))
        s.loadAd(); idle()
        // Having shown its ad, the slot makes a second request.
        assertEquals(2, logged("ad_con_suc_daily_req"))
    }

    @Test fun interstitialBlockedWhileShowingAndFor500msAfter() {
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val s = slot(AdSlot.loadInterstitial, "a")
        s.showInterstitial(act); s.loadAd(); idle(); s.showInterstitial(null); idle()
        // A show before any load, and a show with no activity, both report dismissed and never
        // shown.
        assertEquals(listOf("dismissed", "ready", "dismissed"), events) // no ad, no activity: no show
        events.clear()
        // While the slot is marked showing, a show is refused even 550 ms later.
        AdSlot.markShowing(true); Thread.sleep(550)
        s.showInterstitial(act); idle()
        // 250 ms after showing ends is still inside the 500 ms block.
        AdSlot.markShowing(false); Thread.sleep(250)
        s.showInterstitial(act); idle()
        assertEquals(listOf("dismissed", "dismissed"), events)
        // 250 + 300 = 550 ms, which is past the block.
        Thread.sleep(300)
        assertFalse(AdSlot.isRecentlyShown())
        s.showInterstitial(act); idle()
        assertEquals(1, events.count { it == "shown" })
        assertTrue(AdSlot.isRecentlyShown()) // the dismiss starts a new 500 ms block
    }

    @Test fun job12_countsClicksAndShowsPerSlotAndInTotal() {
        repeat(2) { AdStatsStore.recordClick("a") }
        AdStatsStore.recordClick("b"); AdStatsStore.recordShow("a")
        // clk and sh are day totals across all slots; keys prefixed with a_ and b_ count one slot
        // each.
        assertEquals(listOf(3, 2, 1, 1, 1, 0), listOf("clk", "a_clk", "b_clk", "sh", "a_sh", "b_sh").map(::count))
        // Slot a has 2 clicks, which reaches a click cap of 2; slot b with 1 click does not.
        assertTrue(AdStatsStore.isLimitReached("a", 2, 8))
        assertFalse(AdStatsStore.isLimitReached("b", 2, 8))
    }

    @Test fun slotShowCapAndDailyTotalCapsAtTheirBounds() {
        repeat(3) { AdStatsStore.recordShow("s") }
        assertFalse(AdStatsStore.isLimitReached("s", 99, 4))
        // Three shows are below a cap of 4 but reach a cap of 3, so a cap is reached when the
        // count equals it.
        assertTrue(AdStatsStore.isLimitReached("s", 99, 3))
        repeat(7) { AdStatsStore.recordClick("c$it") }
        assertFalse(AdStatsStore.isLimitReached("x", 99, 99))
        AdStatsStore.recordClick("c7")
        // The first seven clicks, spread over other slots, leave x below the cap; the eighth
        // reaches the daily click total of 8.
        assertTrue(AdStatsStore.isLimitReached("x", 99, 99))
        prefs.edit().putString(today, """{"sh":39}""").commit()
        // Replacing the JSON also drops the 8 clicks, so only the 39 shows remain and the limit is
        // not reached.
        assertFalse(AdStatsStore.isLimitReached("x", 99, 99))
        AdStatsStore.recordShow("t")
        // One more show makes 40, which reaches the daily show total.
        assertTrue(AdStatsStore.isLimitReached("x", 99, 99))
    }

    @Test fun anotherDaysCountsDoNotCarryOver() {
        // yesterday, and this day of the month as it was counted in an earlier month
        val yesterday = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis() - 86_400_000))
        // Counts stored under yesterday's key and under a two-digit day key are both ignored,
        // because only today's yyyyMMdd key is read.
        for (other in listOf(yesterday, SimpleDateFormat("dd").format(Date())))
            prefs.edit().putString(other, """{"clk":8,"sh":40,"a_clk":5,"a_sh":9}""").commit()
        assertFalse(AdStatsStore.isLimitReached("a", 2, 8))
        AdStatsStore.recordClick("a")
        // Today starts from zero, so one click gives 1 for both the total and slot a.
        assertEquals(listOf(1, 1), listOf("clk", "a_clk").map(::count))
    }

    @Test fun corruptOrNonStringStoreIsNotReachedAndCountsStartOver() {
        prefs.edit().putString(today, "{not json").commit()
        // A day that cannot be read as a JSON string checks as not reached, even with caps of 0,
        // and recording then starts its counts over at 1.
        assertFalse(AdStatsStore.isLimitReached("a", 0, 0))
        AdStatsStore.recordClick("a")
        assertEquals(listOf(1, 1, 0), listOf("clk", "a_clk", "sh").map(::count))
        prefs.edit().putInt(today, 5).commit()
        assertFalse(AdStatsStore.isLimitReached("a", 0, 0))
        AdStatsStore.recordShow("a")
        assertEquals(listOf(1, 1, 0), listOf("sh", "a_sh", "clk").map(::count))
    }
}

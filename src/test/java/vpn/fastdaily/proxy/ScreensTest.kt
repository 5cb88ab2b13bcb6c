/*
 * Drives the app's screens under Robolectric and checks what a user would see: the splash bar and
 * its label, the home texts and native ad, the drawer, the privacy policy, the rating dialog, the
 * result screen, and the guard against a second connect tap. The helpers reset shared state first.
 * home() sets the selection, per-app and first-launch statics and the ad slots before building
 * MainActivity. splash() builds WelcomeActivity with or without the welcome extra. Work advances
 * only as the main looper is idled, and the drawer's slide also needs the drawn frames that
 * frames() supplies.
 */
package vpn.fastdaily.proxy

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.VpnService
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import app.selectproxy.ProxySelectFragment
import com.example.myvpndemo07.AdSlot
import com.example.myvpndemo07.App
import com.example.myvpndemo07.activiy.AppProxyActivity
import com.example.myvpndemo07.activiy.ConnectResultActivity
import com.example.myvpndemo07.activiy.MainActivity
import com.example.myvpndemo07.activiy.PrivacyPolicyActivity
import com.example.myvpndemo07.activiy.WelcomeActivity
import com.github.shadowsocks.bg.BaseService.State
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ui.dialog.RatingDialogFragment
import java.time.Duration

/** The screens a user walks through: splash, home, drawer, privacy policy, rating, result. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /** Opens the home screen as the splash does; MainActivity is never destroyed (it ends the JVM). */
    private fun home(allApps: Boolean = true): MainActivity {
        // With no server selected (-1), the home screen reads Fastest, as
        // homeShowsIdleFastestAllAppsVersionAndNativeAd checks.
        ProxySelectFragment.selectedId = -1
        // Chooses between the All Apps and Some Apps labels on the home screen.
        AppProxyActivity.allApps = allApps
        WelcomeActivity.firstLaunch = true
        // The slots live for the whole process, so without a reset an earlier test's loads or
        // shows would carry over.
        resetAdSlots()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(1)
        return main
    }

    private fun splash(extra: Boolean? = null): WelcomeActivity {
        val intent = Intent(app, WelcomeActivity::class.java)
        // The extra is set only when given, so null tests an intent with no extra at all.
        if (extra != null) intent.putExtra("welcome", extra)
        resetAdSlots()
        return Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get()
    }

    /** The host's display: draws frames so the drawer's slide (computeScroll) runs. */
    private fun frames(activity: MainActivity) {
        val view = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        // Steps 60 frames of 16 ms, about 960 ms of looper time, and draws after each step so the
        // slide advances.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            view.draw(canvas)
        }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** A device with no store app: starting its listing throws ActivityNotFoundException. */
    private fun noStoreApp() = shadowOf(app).checkActivities(true)

    @Test
    fun splashRunsTheBarShowsTheInterstitialThenOpensHome() {
        val welcome = splash()
        var shown = false
        val slot = AdSlot.loadInterstitial
        val onShown = slot.onShown
        // Wraps the slot's shown callback and still calls the previous one, to record when the
        // interstitial appears.
        slot.onShown = AdSlot.Callback { shown = true; onShown?.invoke() }
        idle(5)
        val label = text(welcome.window.decorView, R.id.tv_act_welcome_progressText)
        val pct = label.removeSuffix("%").toInt()
        // Partway through the run, the label reads a whole percent between 10 and 90.
        assertTrue(label, pct in 10..90)
        val root = welcome.findViewById<View>(R.id.rl_act_welcome_root)
        val bar = welcome.findViewById<View>(R.id.view_act_welcome_progressBar)
        assertTrue(root.width > 0)
        // The bar width is the percent of the root width in integer math; for example, 40% of 360
        // px is 144.
        assertEquals(pct * root.width / 100, bar.layoutParams.width)
        assertFalse(shown)

        // After the rest of the run, the bar is full, the ad has shown, and home is started while
        // the splash finishes.
        idle(7)
        assertEquals("100%", text(welcome.window.decorView, R.id.tv_act_welcome_progressText))
        assertEquals(root.width, bar.layoutParams.width)
        assertTrue(shown)
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun splashWithWelcomeExtraOnlyFinishes() {
        val welcome = splash(extra = true)
        idle(12)
        // With the welcome extra, the splash finishes without opening home.
        assertNull(shadowOf(welcome).nextStartedActivity)
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun homeShowsIdleFastestAllAppsVersionAndNativeAd() {
        val main = home(allApps = true)
        assertEquals(State.Idle, main.state)
        val root = main.window.decorView
        assertEquals("Fastest", text(root, R.id.tv_act_main_proxyText))
        assertEquals("All Apps are Proxy", text(root, R.id.tv_act_main_setAgentTv1))
        assertEquals("1.0.0", text(root, R.id.tv_drawer_layout_version))
        val ad = main.findViewById<FrameLayout>(R.id.ad)
        // The home native slot puts exactly one NativeAdView into the ad box.
        assertEquals(1, ad.childCount)
        assertTrue(ad.getChildAt(0) is NativeAdView)
    }

    @Test
    fun homeShowsSomeAppsWhenNotAll() {
        val main = home(allApps = false)
        assertEquals("Some Apps are Proxy", text(main.window.decorView, R.id.tv_act_main_setAgentTv1))
    }

    @Test
    fun drawerOpensFromItsButtonAndBackClosesIt() {
        val main = home()
        val drawer = main.findViewById<DrawerLayout>(R.id.dl_act_main_drawer)
        main.findViewById<View>(R.id.iv_act_main_drawerButton).performClick()
        // The click only starts the slide; frames() runs it to the end before the check.
        frames(main)
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        // Back with the drawer open closes it and leaves the activity running.
        main.onBackPressed()
        frames(main)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        assertFalse(main.isFinishing)
    }

    @Test
    fun privacyPolicyRowOpensTheScreenAndItsBackFinishesIt() {
        val main = home()
        main.findViewById<View>(R.id.rl_drawer_layout_privacyPolicy).performClick()
        // The drawer row starts PrivacyPolicyActivity, and the test builds that screen from the
        // same intent.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PrivacyPolicyActivity::class.java.name, intent.component?.className)
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, intent).setup().get()
        policy.findViewById<View>(R.id.iv_act_privacy_policy_back).performClick()
        assertTrue(policy.isFinishing)
    }

    @Test
    fun ratingDialogClosesAndItsTapDoesNothingWithoutAStore() {
        // Set before home() so every store lookup in this test fails.
        noStoreApp()
        val main = home()
        val rating = openRating(main)
        rating.dialog!!.findViewById<View>(R.id.iv_layout_rating_dialog_close).performClick()
        idle(1)
        // Close dismisses the dialog, and the fragment is gone once the looper runs.
        assertFalse(main.supportFragmentManager.fragments.any { it is RatingDialogFragment })

        val again = openRating(main)
        again.dialog!!.findViewById<View>(R.id.rl_layout_rating_dialog_root).performClick()
        idle(1)
        // With no store app, the tap starts nothing and the activity stays up.
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.isFinishing)
    }

    private fun openRating(main: MainActivity): RatingDialogFragment {
        main.findViewById<View>(R.id.rl_drawer_layout_ratingUs).performClick()
        idle(1)
        // single() also fails if the dialog was added twice.
        val rating = main.supportFragmentManager.fragments.filterIsInstance<RatingDialogFragment>().single()
        assertTrue(rating.dialog!!.isShowing)
        return rating
    }

    @Test
    fun backOnHomeWithDrawerShutKeepsTheActivity() {
        val main = home()
        val drawer = main.findViewById<DrawerLayout>(R.id.dl_act_main_drawer)
        // Back with the drawer shut also keeps MainActivity and opens nothing.
        main.onBackPressed()
        frames(main)
        assertFalse(main.isFinishing)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun resultScreenBackFinishesAndRateDoesNothingWithoutAStore() {
        noStoreApp()
        // The result screens are opened while the reported service state is Stopped.
        App.notifyStateChanged(State.Stopped)
        // Each value of the state extra, 1 and 2, gets its own result screen.
        for (state in listOf(1, 2)) {
            val intent = Intent(app, ConnectResultActivity::class.java).putExtra("state", state)
            val result = Robolectric.buildActivity(ConnectResultActivity::class.java, intent).setup().get()
            idle(1)
            // With no store app, the rating tap neither starts an activity nor finishes the
            // screen.
            result.findViewById<View>(R.id.rl_act_conn_result_rating).performClick()
            assertNull(shadowOf(result).nextStartedActivity)
            assertFalse(result.isFinishing)
            result.findViewById<View>(R.id.iv_act_conn_result_back).performClick()
            assertTrue(result.isFinishing)
        }
    }

    /** The label sits centred on the bar's end, clamped to the root's left and right edges. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun progressLabelIsClampedToTheRoot() {
        val welcome = splash()
        idle(1)
        val total = welcome.findViewById<View>(R.id.rl_act_welcome_root).width
        val label = welcome.findViewById<TextView>(R.id.tv_act_welcome_progressText)
        // w360dp at the default density gives 360 px, so the numbers below are in pixels.
        assertEquals(360, total)
        fun marginAt(i: Int): Pair<Int, Int> {
            // The width is read before updateProgress, from the last layout.
            val w = label.width
            welcome.updateProgress(i)
            return w to (label.layoutParams as RelativeLayout.LayoutParams).leftMargin
        }
        // At 0, the centred label would start left of the root, so its margin clamps to 0.
        assertEquals(0, marginAt(0).second)
        val (w50, m50) = marginAt(50)
        assertTrue(w50 in 1..total / 2)
        // At 50, the bar ends at 180 px and the label is centred there: 180 minus half its width.
        assertEquals(total / 2 - w50 / 2, m50)
        val (w99, m99) = marginAt(99)
        // At 99, the bar ends at 356 px, and the label is wide enough that centring it would pass
        // the right edge.
        assertTrue("label $w99 px", total * 99 / 100 >= total - w99)
        // So the margin clamps to 360 minus the label width, putting the label's right edge on the
        // root's.
        assertEquals(total - w99, m99)
        assertEquals("99%", label.text.toString())
    }

    @Test
    fun connectTapIsIgnoredWhileConnecting() {
        val main = home()
        val button = main.findViewById<View>(R.id.iv_act_main_clickBt)
        button.performClick()
        // Waits for the first tap to reach CONNECTING before making the second tap.
        waitFor { main.state == State.CONNECTING }
        button.performClick()
        // The second tap leaves the state unchanged.
        assertEquals(State.CONNECTING, main.state)
        // The one run asks for the VPN permission once; an accepted second tap would ask again.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(VpnService.prepare(app)!!.component, shadowOf(main).nextStartedActivity?.component)
        // After the permission screen has been taken, no second activity start appears.
        waitFor(tries = 25) { shadowOf(main).peekNextStartedActivity() != null }
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(State.CONNECTING, main.state)
    }
}

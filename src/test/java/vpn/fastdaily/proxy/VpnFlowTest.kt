/*
 * Runs connect, disconnect, server choice and per-app flows end to end. The real ProxyVpnService
 * is bound for each test, MainActivity is opened as home, and ShadowVpnBuilder records the session
 * and apps each tunnel was built with. Service starts the app asks for wait in Robolectric's
 * started-service list until deliverStarts hands them over, so tests can check in-between states
 * such as RECONNECTING or DISCONNECTING first. Static state that outlives a test is reset in
 * openHome: selected id, app choice, app state and ad slots. Waits poll through waitFor, since
 * pings and coroutine delays run on real time.
 */
package vpn.fastdaily.proxy

import android.app.Activity
import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.example.myvpndemo07.activiy.SelectProxyListActivity
import ui.dialog.DisconnectDialogFragment
import util.NetUtil
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.selectproxy.ProxySelectFragment
import com.example.myvpndemo07.App
import com.example.myvpndemo07.activiy.AppProxyActivity
import com.example.myvpndemo07.activiy.ConnectResultActivity
import com.example.myvpndemo07.activiy.MainActivity
import com.github.shadowsocks.bg.BaseService.State
import com.github.shadowsocks.database.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import service.ProxyVpnService
import store.AppDataStore
import dao.ProxyDaoManager

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class VpnFlowTest {
    private lateinit var service: ServiceController<ProxyVpnService>
    private lateinit var home: ActivityController<MainActivity>
    /**
     * Read each time, so helpers always use the activity home currently holds.
     */
    private val main get() = home.get()

    @Before
    fun openHome() {
        // The fastest choice, so connect() uses whatever profile the app picks as fastest.
        ProxySelectFragment.selectedId = -1
        // Static per-app switch; a test that turned it off would leak into the next.
        AppProxyActivity.allApps = true
        // Resets the shared state so home starts Idle whatever the last test reached.
        App.notifyStateChanged(State.Idle)
        resetAdSlots()
        // Bound before home is built, so MainActivity's bindService gets this service's binder.
        service = bindVpnService()
        home = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        shadowOf(app).clearStartedServices() // Robolectric records the bind as a start
    }

    /** Stops (never destroys) home, so its coroutines that still wait can't act in the next test. */
    @After
    fun leaveHome() {
        home.pause().stop()
    }

    /**
     * A timeout fails the test with what was awaited, instead of just returning false.
     */
    private fun waitFor(what: String, cond: () -> Boolean) =
        assertTrue("timed out waiting for $what", waitFor(done = cond))

    private fun layOut(view: View) {
        // 0 is the UNSPECIFIED measure spec on both sides; the fixed 1000 × 2000 layout then makes
        // the RecyclerView create views for the rows that fit.
        view.measure(0, 0)
        view.layout(0, 0, 1000, 2000)
    }

    private fun tap(id: Int) = main.findViewById<View>(id).performClick()

    /** Taps connect and answers the VPN permission request with [result]. */
    private fun connect(result: Int = Activity.RESULT_OK) {
        tap(R.id.iv_act_main_clickBt)
        // The request may come only after coroutine work, so it is polled for.
        waitFor("the VPN permission request") { shadowOf(main).peekNextStartedActivityForResult() != null }
        // Taking the for-result entry gives both the request intent to answer and nothing left
        // over for later peeks.
        val ask = shadowOf(main).nextStartedActivityForResult
        // Removing this copy too leaves the started list empty, so later waits see only the result
        // screen.
        shadowOf(main).nextStartedActivity // the same request, as a started activity
        // Returns [result] for the same intent, as the system's permission screen would.
        shadowOf(main).receiveResult(ask.intent, result, null)
        // Only now does the service get the start the granted permission led to.
        deliverStarts(service)
        // One second of looper time lets the state callbacks settle.
        idle(1)
    }

    @Test
    fun connectWithFastestReachesConnectedAndOpensTheResultScreen() {
        connect()
        assertEquals(State.Connected, main.state)
        assertEquals(View.VISIBLE, main.view_connectedBg.visibility)
        // profileId holds the profile actually used; the tunnel's session must carry its
        // formattedName.
        val profile = ProxyDaoManager.findById(AppDataStore.profileId)!!
        assertEquals(profile.formattedName, ShadowVpnBuilder.session)

        // The result screen is started some time after connecting, so it is polled for.
        waitFor("the result screen") { shadowOf(main).peekNextStartedActivity() != null }
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ConnectResultActivity::class.java.name, next.component!!.className)
        val shown = Robolectric.buildActivity(ConnectResultActivity::class.java, next).setup()
        val result = shown.get()
        assertEquals("Successful connection", result.findViewById<TextView>(R.id.tv_act_conn_result_text).text)
        assertEquals(profile.formattedName, result.findViewById<TextView>(R.id.tv_act_conn_result_serverName).text)
        assertEquals(profile.host, result.findViewById<TextView>(R.id.tv_act_conn_result_serverIp).text)
        val flag = result.findViewById<ImageView>(R.id.iv_act_conn_result_contryIcon)
        // The flag is looked up by host through indexOfHost, the same table the list uses.
        assertEquals(NetUtil.flagIcons[ConnectResultActivity.indexOfHost(profile.host)],
            shadowOf(flag.drawable).createdFromResId)
        val time = result.findViewById<TextView>(R.id.tv_act_conn_result_time)
        val before = time.text.toString()
        // Both real time and looper time pass, a second or more of each, so the shown session time
        // has moved whichever clock drives it.
        Thread.sleep(1100)
        idle(2)
        assertNotEquals(before, time.text.toString())
        shown.pause().stop().destroy() // the clock stops with the screen
        val left = time.text.toString()
        Thread.sleep(1100)
        idle(2)
        assertEquals(left, time.text.toString())
    }

    /** Connects and opens nothing: the connect result screen is taken off the started list. */
    private fun connected() {
        connect()
        // nextStartedActivity pops the screen rather than peeking, so later checks see only
        // activities the test itself sets off.
        waitFor("the result screen") { shadowOf(main).nextStartedActivity != null }
    }

    @Test
    fun disconnectStopsTheServiceAndShowsTheSessionLength() {
        connected()
        // Makes the session at least one second long, so the length checked at the end is at least
        // 00:00:01.
        Thread.sleep(1100)
        tap(R.id.iv_act_main_clickBt)
        idle()
        // The label changes before the stop request is delivered.
        assertEquals("Disconnecting", main.tv_stateText.text)
        // The stop shows up as a start request for the service.
        waitFor("the stop") { shadowOf(app).peekNextStartedService() != null }
        deliverStarts(service)
        assertEquals(State.Stopped, main.state)
        waitFor("the result screen") { shadowOf(main).peekNextStartedActivity() != null }
        val next = shadowOf(main).nextStartedActivity
        // The disconnect path passes state 2, and the screen then shows the failure text checked
        // below.
        assertEquals(2, next.getIntExtra("state", 0))
        val result = Robolectric.buildActivity(ConnectResultActivity::class.java, next).setup().get()
        assertEquals("Connection failure", result.findViewById<TextView>(R.id.tv_act_conn_result_text).text)
        val length = result.findViewById<TextView>(R.id.tv_act_conn_result_time).text.toString()
        // Zero-padded HH:MM:SS strings compare like times, e.g. "00:00:03" lies between "00:00:01"
        // and "00:01:00".
        assertTrue(length, length >= "00:00:01" && length < "00:01:00")
    }

    /** Picks the second server in the list screen opened from home, and hands the result back. */
    private fun chooseSecondServer(): Profile {
        tap(R.id.rl_act_main_selectProxyBt)
        val open = shadowOf(main).nextStartedActivityForResult
        // Request code 99 marks the server-list request; its intent is reused when the result is
        // handed back.
        assertEquals(99, open.requestCode)
        val list = Robolectric.buildActivity(SelectProxyListActivity::class.java, open.intent).setup().get()
        idle()
        val rows = list.findViewById<RecyclerView>(R.id.rv_act_select_proxy_list_recyclerView)
        // The list has no real size in a test; without this layout there are no rows to click.
        layOut(rows)
        rows.getChildAt(1).performClick()
        // The second row is compared with findAll()[1], so list order must match table order.
        val chosen = ProxyDaoManager.findAll()!![1]
        assertEquals(chosen.id, shadowOf(list).resultIntent.getLongExtra("id", 0))
        // Hands the list's code and intent to home as if the list had finished.
        shadowOf(main).receiveResult(open.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        return chosen
    }

    @Test
    fun choosingAServerShowsItAndConnectsToIt() {
        val chosen = chooseSecondServer()
        assertEquals(chosen.formattedName, main.tv_contry_text.text)
        // flagIcons[1] holds when the table's second row carries the second address in
        // NetUtil.ips.
        assertEquals(NetUtil.flagIcons[1], shadowOf(main.iv_contry_icon.drawable).createdFromResId)
        // Choosing while idle starts a connection at once, so the permission request appears
        // without a tap.
        waitFor("the VPN permission request") { shadowOf(main).peekNextStartedActivityForResult() != null }
        assertEquals("Connecting", main.tv_stateText.text)
        assertEquals(chosen.id, AppDataStore.profileId)
    }

    @Test
    fun choosingAServerWhileConnectedReloadsTheService() {
        connected()
        val chosen = chooseSecondServer()
        // While connected, choosing sends the service a reload request instead.
        waitFor("the reload") { shadowOf(app).peekNextStartedService() != null }
        // Still RECONNECTING, because the reload isn't delivered yet.
        assertEquals(State.RECONNECTING, main.state)
        deliverStarts(service)
        // The rebuilt tunnel's session names the chosen server, and the state ends Connected.
        assertEquals(chosen.formattedName, ShadowVpnBuilder.session)
        assertEquals(State.Connected, main.state)
    }

    @Test
    fun perAppChoiceIsSavedAndTheReloadedTunnelAdmitsOnlyThoseApps() {
        for (name in listOf("org.example.browser", "org.example.game", "org.example.offline")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name }
                // Only the first two ask for INTERNET; the list is expected to show just those
                // two.
                if (name != "org.example.offline") requestedPermissions = arrayOf(Manifest.permission.INTERNET)
            })
        }
        connected()
        val apps = Robolectric.buildActivity(AppProxyActivity::class.java).setup().get()
        val rows = apps.findViewById<RecyclerView>(R.id.rv_act_app_proxy_list_recyclerView)
        // The app list loads in the background; the adapter is set when loading ends.
        waitFor("the app list") { rows.adapter != null }
        layOut(rows)
        val names = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_proxyName).text.toString() }
        // Other installed packages are filtered out, leaving only the ones added here.
        assertEquals(listOf("org.example.browser", "org.example.game"), names.filter { it.startsWith("org.example") })
        // Turning select all off leaves no app chosen before the tap below.
        apps.findViewById<CheckBox>(R.id.cb_select).performClick() // select all off
        layOut(rows)
        // Uses the index from names, which follows the order of the laid-out children.
        rows.getChildAt(names.indexOf("org.example.game")).performClick()
        // Leaving saves the choice; the checks below read the static values and the stored
        // profiles.
        apps.findViewById<View>(R.id.iv_act_privacy_policy_back).performClick()

        assertEquals(false, AppProxyActivity.allApps)
        assertEquals("org.example.game", AppProxyActivity.individual)
        // Every stored profile gets proxyApps set and the single chosen package.
        assertTrue(ProxyDaoManager.findAll()!!.all { it.proxyApps && it.individual == "org.example.game" })
        deliverStarts(service)
        // setSession clears allowed, so it holds only the reloaded tunnel's apps.
        assertEquals(listOf("org.example.game"), ShadowVpnBuilder.allowed)
        assertEquals(State.Connected, main.state)
    }

    @Test
    fun leavingTheAppListBeforeItLoadsKeepsTheSavedChoice() {
        AppProxyActivity.individual = "org.example.game"
        // Only created, not started, so the app list never loads before leaving.
        Robolectric.buildActivity(AppProxyActivity::class.java).create().get()
            .findViewById<View>(R.id.iv_act_privacy_policy_back).performClick()
        // Leaving early keeps both the all-apps switch and the saved package.
        assertEquals(true, AppProxyActivity.allApps)
        assertEquals("org.example.game", AppProxyActivity.individual)
    }

    @Test
    fun allAppsWhileConnectedAsksThenStopsAndOpensTheList() {
        connected()
        tap(R.id.rl_act_main_allAppsAreProxied)
        idle()
        // Nothing is opened before the dialog is confirmed.
        assertNull(shadowOf(main).nextStartedActivity)
        // single() fails unless exactly one disconnect dialog is showing.
        main.supportFragmentManager.fragments.filterIsInstance<DisconnectDialogFragment>().single()
            .confirmButton.performClick()
        // Confirming opens the app list and leaves a stop request pending.
        assertEquals(AppProxyActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        deliverStarts(service)
        assertEquals(State.Stopped, main.state)
    }

    @Test
    fun aTabWhileConnectedAsksAndThenDisconnects() {
        // Before connecting, a tab switches at once: #31C9FF marks the selected tab, #97A8B4 the
        // others.
        tap(R.id.tv_2)
        assertEquals(Color.parseColor("#31C9FF"), main.findViewById<TextView>(R.id.tv_2).currentTextColor)
        assertEquals(Color.parseColor("#97A8B4"), main.findViewById<TextView>(R.id.tv_0).currentTextColor)
        connected()
        tap(R.id.tv_1)
        idle()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<DisconnectDialogFragment>().single()
        // While the dialog is open, the selection stays on tab 2.
        assertEquals(Color.parseColor("#31C9FF"), main.findViewById<TextView>(R.id.tv_2).currentTextColor)
        dialog.confirmButton.performClick()
        assertEquals(Color.parseColor("#31C9FF"), main.findViewById<TextView>(R.id.tv_1).currentTextColor)
        // Confirming moves the selection to tab 1; DISCONNECTING because the stop isn't delivered
        // yet.
        assertEquals(State.DISCONNECTING, main.state)
    }

    @Test
    fun refusedPermissionReturnsToIdle() {
        connect(Activity.RESULT_CANCELED)
        assertEquals(State.Idle, main.state)
        // A refusal leaves no start request for the service.
        assertNull(shadowOf(app).nextStartedService)
    }
}

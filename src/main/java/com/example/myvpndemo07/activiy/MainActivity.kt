/*
 * Runs the main screen of a VPN client: it shows the connection state, starts and stops the
 * tunnel, and places ads around both actions. onCreate rebuilds the proxy profile table, binds the
 * views and connects to the VPN service. State reports from the service pass through changeState,
 * which stores the state and redraws the central button. When connResultState marks a connect or
 * disconnect that the user started, changeState also shows an interstitial and then opens
 * ConnectResultActivity. The connect and disconnect paths set a transitional state, wait for ad
 * callbacks or a timeout, act on the service, and then set connResultState for that later report.
 */
package com.example.myvpndemo07.activiy

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import com.example.myvpndemo07.AdSlot
import com.example.myvpndemo07.App
import com.github.shadowsocks.bg.BaseService.State
import com.github.shadowsocks.database.Profile
import app.selectproxy.ProxySelectFragment
import core.ProxyGroupActivity
import dao.ProxyDaoManager
import ui.dialog.DisconnectDialogFragment
import ui.dialog.RatingDialogFragment
import preference.PreferenceStore
import service.IVpnService
import service.VpnServiceConnection
import service.VpnTrafficStats
import store.AppDataStore
import store.OnStoreChangeListener
import support.ProfileSync
import support.ResultContract
import util.AppInfoUtil
import util.NetUtil
import util.function.Supplier
import vpn.fastdaily.proxy.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.IOException
import java.sql.SQLException
import kotlin.concurrent.thread
import kotlin.system.exitProcess

/**
 * The activity receives service state reports through VpnServiceConnection.Callback. It must be
 * paired with activity_main, whose view ids initView looks up.
 */
class MainActivity : androidx.appcompat.app.AppCompatActivity(), VpnServiceConnection.Callback, OnStoreChangeListener {
    lateinit var rl_connLayout: RelativeLayout
    lateinit var view_connectedBg: View
    lateinit var iv_unconnectedBg: ImageView
    lateinit var iv_stateIcon: ImageView
    lateinit var tv_stateText: TextView
    lateinit var iv_fan: ImageView
    lateinit var iv_ring: ImageView
    lateinit var iv_clickBt: ImageView
    lateinit var tv_setAgentTv: TextView
    lateinit var rl_selectProxyListBt: RelativeLayout
    lateinit var rl_allAppsAreProxied: RelativeLayout
    /**
     * The four tab labels. onClickTab and clickTab index into this array by position.
     */
    lateinit var tvs: Array<TextView>
    lateinit var adViewGroup: FrameLayout
    lateinit var dl_drawer: DrawerLayout
    lateinit var iv_drawer: ImageView
    lateinit var rl_ratingUs: RelativeLayout
    lateinit var rl_privacyPolicy: RelativeLayout
    lateinit var tv_version: TextView
    lateinit var rating_dialog: RatingDialogFragment
    lateinit var rl_drawer_rootLayout: RelativeLayout
    lateinit var iv_contry_icon: ImageView
    lateinit var tv_contry_text: TextView
    lateinit var ringAnimator: ObjectAnimator
    lateinit var fanAnimator: ObjectAnimator

    /**
     * Holds 0 for no pending result, 1 after connectVpn acts on the service, and 2 after disconVpn
     * stops it. intoConnResultActivity reads it and resets it to 0 once the result screen opens.
     */
    private var connResultState = 0
    /**
     * Bound to the main looper, so the worker thread in connectVpnFunc posts state changes through
     * it to reach the UI thread.
     */
    val handler = StateHandler()

    /**
     * Only changeState writes this field. Every button handler reads it to decide whether a tap is
     * allowed.
     */
    var state = State.Idle
        private set

    /**
     * Mode 1 starts each rotation that is not already running. Mode 2 cancels each one that is
     * running. Any other mode leaves both untouched.
     */
    private fun switchRingFanAnim(mode: Int) {
        fun doAnim(anim: ObjectAnimator) {
            if (mode == 1) {
                if (!anim.isRunning) {
                    anim.start()
                }
                return
            }
            if (mode == 2 && anim.isRunning) {
                anim.cancel()
            }
        }
        doAnim(ringAnimator)
        doAnim(fanAnimator)
    }

    /**
     * An index outside the tab array is ignored. Otherwise the chosen tab gets the first colour
     * and every other tab gets the second.
     */
    private fun clickTab(index: Int) {
        if (index < tvs.size) {
            for (i in tvs.indices) {
                val t = tvs[i]
                val l = if (i == index) {
                    Color.parseColor("#31C9FF")
                } else {
                    Color.parseColor("#97A8B4")
                }
                t.setTextColor(l)
            }
        }
    }

    /**
     * Connecting-type states show the unconnected background with a spinning ring. Stopping and
     * disconnecting show the connected background with the other ring. Idle, Stopped and Connected
     * show the static button and stop the rotation. Any other state leaves the layout as it was.
     */
    private fun changeConnectBgLayout(s: State) {
        when (s) {
            State.Connecting, State.RECONNECTING, State.CONNECTING -> {
                view_connectedBg.visibility = View.INVISIBLE
                iv_unconnectedBg.visibility = View.VISIBLE
                iv_stateIcon.visibility = View.INVISIBLE
                tv_stateText.text = "Connecting"
                iv_fan.visibility = View.VISIBLE
                iv_ring.visibility = View.VISIBLE
                iv_ring.setImageResource(R.mipmap.bg_connecting_ring)
                switchRingFanAnim(1)
            }
            State.Stopping, State.DISCONNECTING -> {
                view_connectedBg.visibility = View.VISIBLE
                iv_unconnectedBg.visibility = View.INVISIBLE
                iv_stateIcon.visibility = View.INVISIBLE
                tv_stateText.text = "Disconnecting"
                iv_fan.visibility = View.VISIBLE
                iv_ring.visibility = View.VISIBLE
                iv_ring.setImageResource(R.mipmap.bg_unconnecting_ring)
                switchRingFanAnim(1)
            }
            State.Idle, State.Stopped -> {
                view_connectedBg.visibility = View.INVISIBLE
                iv_unconnectedBg.visibility = View.VISIBLE
                iv_stateIcon.visibility = View.VISIBLE
                iv_stateIcon.setImageResource(R.mipmap.icon_unconn_bt)
                tv_stateText.text = ""
                iv_fan.visibility = View.INVISIBLE
                iv_ring.visibility = View.INVISIBLE
                switchRingFanAnim(2)
            }
            State.Connected -> {
                view_connectedBg.visibility = View.VISIBLE
                iv_unconnectedBg.visibility = View.INVISIBLE
                iv_stateIcon.visibility = View.VISIBLE
                iv_stateIcon.setImageResource(R.mipmap.icon_conn_bt)
                tv_stateText.text = ""
                iv_fan.visibility = View.INVISIBLE
                iv_ring.visibility = View.INVISIBLE
                switchRingFanAnim(2)
            }
            else -> Unit
        }
    }

    /**
     * The ring spins in reverse, from 360 to 0, while the fan spins forward. Both use separate
     * periods, so they never look locked together.
     */
    private fun initAnim() {
        ringAnimator = ObjectAnimator.ofFloat(iv_ring, "rotation", 360F, 0F)
        with(ringAnimator) {
            interpolator = LinearInterpolator() // 设置匀速旋转
            repeatCount = -1 // 设置动画重复次数，这里-1代表无限
            setDuration(3000) // 动画旋转一周的时间为3秒
        }

        fanAnimator = ObjectAnimator.ofFloat(iv_fan, "rotation", 0F, 360F)
        with(fanAnimator) {
            interpolator = LinearInterpolator() // 设置匀速旋转
            repeatCount = -1 // 设置动画重复次数，这里-1代表无限
            setDuration(5000) // 动画旋转一周的时间为5秒
        }
    }

    /**
     * Each call clears all stored profiles and reinserts one per NetUtil.ips entry, taking the
     * port at the same index of ipPorts. It then copies the app-proxy settings onto every stored
     * profile; proxyApps is the inverse of allApps. An IOException or SQLException is printed, and
     * the rest of the steps are skipped.
     */
    private fun initIps() {
        try {
            ProxyDaoManager.deleteAll()

            for (i in NetUtil.ips.indices) {
                val p = Profile()
                p.host = NetUtil.ips[i]

                p.remotePort = NetUtil.ipPorts[i]

                ProxyDaoManager.insert(p)
            }

            val list = ProxyDaoManager.findAll()
            list?.let {
                for (profile in list) {
                    profile.proxyApps = !AppProxyActivity.allApps
                    profile.individual = AppProxyActivity.individual
                    ProxyDaoManager.update(profile)
                }
                if (AppDataStore.syncEnabled) {
                    ProfileSync.update()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Must run before initEvent and any state change, because those use the lateinit views and
     * animators set here.
     */
    private fun initView() {
        iv_drawer = findViewById(R.id.iv_act_main_drawerButton)
        rl_connLayout = findViewById(R.id.rl_act_main_connLayout)
        view_connectedBg = findViewById(R.id.view_act_main_connectedBg)
        iv_unconnectedBg = findViewById(R.id.iv_act_main_unconnectedBg)
        iv_stateIcon = findViewById(R.id.iv_act_main_stateIcon)
        tv_stateText = findViewById(R.id.tv_act_main_stateText)
        iv_fan = findViewById(R.id.iv_act_main_fan)
        iv_ring = findViewById(R.id.iv_act_main_ring)
        iv_clickBt = findViewById(R.id.iv_act_main_clickBt)
        rl_selectProxyListBt = findViewById(R.id.rl_act_main_selectProxyBt)
        dl_drawer = findViewById(R.id.dl_act_main_drawer)
        rl_drawer_rootLayout = findViewById(R.id.rl_drawer_layout_root)
        rl_ratingUs = findViewById(R.id.rl_drawer_layout_ratingUs)
        rl_privacyPolicy = findViewById(R.id.rl_drawer_layout_privacyPolicy)
        rl_allAppsAreProxied = findViewById(R.id.rl_act_main_allAppsAreProxied)
        tv_setAgentTv = findViewById(R.id.tv_act_main_setAgentTv1)
        iv_contry_icon = findViewById(R.id.iv_act_main_proxyIcon)
        tv_contry_text = findViewById(R.id.tv_act_main_proxyText)
        tv_version = findViewById(R.id.tv_drawer_layout_version)
        rating_dialog = RatingDialogFragment()
        tvs = arrayOf(
            findViewById(R.id.tv_0),
            findViewById(R.id.tv_1),
            findViewById(R.id.tv_2),
            findViewById(R.id.tv_3)
        )
        adViewGroup = findViewById(R.id.ad)
        initAnim()

        tv_version.text = AppInfoUtil.getVersionName(this)
    }

    /**
     * This method only proceeds for Connected while connResultState is 1, or for Stopped while it
     * is 2. Any other report returns without showing an ad. Dismissing the ad opens the result
     * screen and resets connResultState to 0, so a repeated report of the same state does not
     * reopen it.
     */
    private fun intoConnResultActivity(s: State) = lifecycleScope.launchWhenStarted {
        val ad: AdSlot? = if (s == State.Connected && connResultState == 1) {
            AdSlot.logEvent("connect_suc", null)
            AdSlot.connectedInterstitial
        } else {
            if (s != State.Stopped || connResultState != 2) {
                return@launchWhenStarted
            }
            AdSlot.disconnectedInterstitial
        }
        ad?.onDismissed = AdSlot.Callback {
            val intent = Intent(this@MainActivity, ConnectResultActivity::class.java)
            intent.putExtra("state", connResultState)
            startActivity(intent)
            connResultState = 0
        }
        delay(100L)
        ad?.showInterstitial(this@MainActivity)
        if (ad != null && !ad.shouldSkip()) {
            AdSlot.logEvent(ad.eventName + "_show_CHAN", null)
        }
    }

    /**
     * A selectedId of -1 means no server was picked, and the fastest server is found at connect
     * time.
     */
    private fun checkNowNullProfile(): Boolean {
        return ProxySelectFragment.selectedId == -1L
    }

    /**
     * Places the fan so its bottom-right corner sits at half the connection layout's width and
     * height, and pivots it on that corner. Example: a 600×400 layout and a 100×80 fan give x=200,
     * y=120, with the pivot at (100,80), so the fan turns around (300,200).
     */
    private fun initFanAnim() {
        val locations = IntArray(2)
        rl_connLayout.getLocationOnScreen(locations)
        val connLayoutWidth: Int = rl_connLayout.width
        val connLayoutHeight: Int = rl_connLayout.height
        val fanWidth: Int = iv_fan.width
        val fanHeight: Int = iv_fan.height
        iv_fan.x = (1.0f * connLayoutWidth / 2.0f - fanWidth * 1.0f).toFloat()
        iv_fan.y = (1.0f * connLayoutHeight / 2.0f - fanHeight * 1.0f).toFloat()
        iv_fan.pivotX = iv_fan.width * 1.0f
        iv_fan.pivotY = iv_fan.height * 1.0f
        iv_fan.invalidate()
    }

    /**
     * With no selection, the screen shows the fastest label. Otherwise the service is switched to
     * the chosen profile, and its name and flag are shown. A missing profile gives an empty host,
     * which is passed to indexOfHost to choose the flag.
     */
    private fun changeProxy() {
        if (checkNowNullProfile()) {
            tv_contry_text.setText(R.string.fastest)
            iv_contry_icon.setImageResource(R.mipmap.icon_fastest)
        } else {
            ProxyGroupActivity.switchProfile(ProxySelectFragment.selectedId)
            val profile = ProxyDaoManager.findById(ProxySelectFragment.selectedId)
            val name = profile?.host ?: ""
            tv_contry_text.text = profile?.formattedName
            iv_contry_icon.setImageResource(
                NetUtil.flagIcons[ConnectResultActivity.indexOfHost(name)]
            )
        }
    }

    /**
     * Each tap handler below checks the current state itself, so the listeners are bound once here
     * without conditions.
     */
    private fun initEvent() {
        iv_clickBt.setOnClickListener { clickConnectButton() }
        rl_selectProxyListBt.setOnClickListener { clickSelectProxyButton() }
        iv_drawer.setOnClickListener { openDrawer() }
        rl_privacyPolicy.setOnClickListener { clickPrivacyPolicyButton() }
        rl_ratingUs.setOnClickListener { clickRatingButton() }
        rl_allAppsAreProxied.setOnClickListener { clickAllAppsButton() }

        tvs.forEachIndexed { index, _ ->
            tvs[index].setOnClickListener { onClickTab(index) }
        }
        // 消费侧边栏上的点击事件
        rl_drawer_rootLayout.setOnClickListener { }
    }

    /**
     * Each service report updates this screen and is also forwarded to the app-wide notifier.
     */
    override fun stateChanged(state: State, profileName: String?, msg: String?) {
        changeState(state, msg, true)
        App.notifyStateChanged(state)
    }

    override fun onServiceDisconnected() {
        super.onServiceDisconnected()
    }

    override fun onBinderDied() {
        super.onBinderDied()
    }

    override fun onServiceConnected(service: IVpnService) {
        val state = try {
            // The service reports the state as an ordinal into BaseService.State. A RemoteException
            // falls back to Idle.
            enumValues<State>()[service.state]
        } catch (e: RemoteException) {
            State.Idle
        }

        changeState(state)
    }

    /**
     * The layout redraw and the result-screen check run in a coroutine. The state field and the
     * listener are updated at once.
     */
    private fun changeState(s: State, userTip: String? = null, delayUpdate: Boolean = false) {
        state = s
        stateListener?.invoke(s)
        lifecycleScope.launch {
            changeConnectBgLayout(s)
            intoConnResultActivity(s)
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity starts. A true result returns the screen to Idle.
     */
    val vpnResultLauncher =
        registerForActivityResult(ResultContract()) { if (it) changeState(State.Idle) }

    /**
     * This connection is connected in onCreate and disconnected in onDestroy. onStart and onStop
     * change only its update interval.
     */
    private val connection = VpnServiceConnection(true)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Profiles are rebuilt before changeProxy runs at the end of onCreate, so the selected id
        // is looked up in the fresh table.
        initIps()
        initView()
        initEvent()
        changeState(State.Idle)
        // The service reports its current state through onServiceConnected, which replaces the
        // Idle set just above.
        connection.connect(this, this)
        AppDataStore.settingsStore.registerChangeListener(this)
        changeProxy()
    }

    override fun onStart() {
        super.onStart()
        // A 500 ms update interval is used while visible. The layout is redrawn from the stored
        // state because onStop may have drawn a different one.
        connection.setUpdateInterval(500L)
        changeConnectBgLayout(state)
    }

    override fun onStop() {
        // While hidden, the update interval is 0. A Connecting state is drawn as Stopped, and
        // Stopping as Connected, which also cancels the rotation.
        connection.setUpdateInterval(0L)
        super.onStop()
        when (state) {
            State.Connecting -> changeConnectBgLayout(State.Stopped)
            State.Stopping -> changeConnectBgLayout(State.Connected)
            else -> {}
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // View sizes are known once the window has focus, which initFanAnim needs to place the
        // fan.
        initFanAnim()
    }

    override fun onPostResume() {
        super.onPostResume()
    }

    override fun onDestroy() {
        // The service is stopped first, and then the process ends, so closing this activity ends
        // the whole app.
        ProxyGroupActivity.stopService()
        super.onDestroy()
        AppDataStore.settingsStore.unregisterChangeListener(this)
        connection.disconnect(this)
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 99 matches clickSelectProxyButton. An OK result reloads the shown server
        // and connects to it at once.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            changeProxy()
            connectVpnFunc()
        }
    }

    override fun onResume() {
        super.onResume()
        tv_setAgentTv.text = if (AppProxyActivity.allApps) {
            "All Apps are Proxy"
        } else {
            "Some Apps are Proxy"
        }
        // The callback is replaced on every resume, so a ready native ad is drawn into this
        // screen's container only once started.
        val homeNative = AdSlot.homeNative
        homeNative.onAdReady = AdSlot.Callback {
            lifecycleScope.launchWhenStarted {
                AdSlot.homeNative.showNative(adViewGroup)
            }
        }
        // Ads are requested only while firstLaunch is set, and the flag is cleared afterwards,
        // so a later onResume does not load them again.
        if (WelcomeActivity.firstLaunch) {
            homeNative.loadAd()

            if (!homeNative.shouldSkip()) {
                AdSlot.logEvent(homeNative.eventName + "_show_CHAN", null)
            }

            // Preloads the interstitial for the action the user can take next. That means the
            // connect ad when idle or stopped, and the disconnect ad when connected.
            if (state == State.Idle || state == State.Stopped) {
                AdSlot.connectedInterstitial.loadAd()
                AdSlot.connectNative.loadAd()
            }

            if (state == State.Connected) {
                AdSlot.disconnectedInterstitial.loadAd()
            }
            WelcomeActivity.firstLaunch = false
        }
    }

    /**
     * An open drawer is closed first. Otherwise the task moves to the back instead of finishing,
     * so back does not reach onDestroy and kill the process.
     */
    override fun onBackPressed() {
        try {
            if (dl_drawer.isDrawerOpen(Gravity.START)) {
                dl_drawer.closeDrawers()
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        moveTaskToBack(true)
    }

    /**
     * Only used as a main-thread target for posted runnables. Messages sent to it are not acted
     * on.
     */
    class StateHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
        }
    }

    // 点击tag
    private fun onClickTab(p: Int) {
        // While connected, switching tabs requires confirming a disconnect. In any other state the
        // tab only changes colour.
        if (state == State.Connected) {
            DisconnectDialogFragment().apply {
                onConfirm = Supplier {
                    clickTab(p)
                    disconVpn()
                }
            }.show(supportFragmentManager, null)
        } else {
            clickTab(p)
        }
    }

    /**
     * Taps during transitional states are ignored. In a stable state, canStop chooses between
     * disconnecting and connecting.
     */
    private fun clickConnectButton() {
        if (state == State.Idle || state == State.Stopped || state == State.Connected) {
            if (state.canStop) {
                disconVpn()
            } else {
                connectVpnFunc()
            }
        }
    }

    /**
     * With no selected server, the fastest profile is chosen on a worker thread. UI changes are
     * posted back through handler. If no profile is found, the screen returns to Idle. Otherwise
     * connectVpn skips its two-second minimum because the search already took time.
     */
    private fun connectVpnFunc() {
        if (checkNowNullProfile()) {
            thread {
                handler.post {
                    if (state.canStop) {
                        changeState(State.RECONNECTING)
                    } else {
                        changeState(State.CONNECTING)
                    }
                }
                val profile = NetUtil.getOneFastProfile()

                handler.post {
                    if (profile == null) {
                        changeState(State.Idle)
                    } else {
                        ProxyGroupActivity.switchProfile(profile.profile.id)
                        connectVpn(true)
                    }
                }
            }
        } else {
            connectVpn()
        }
    }

    // 点击选择代理
    private fun clickSelectProxyButton() {
        // Only allowed in stable states. The current state is passed along, and the answer comes
        // back to onActivityResult as request 99.
        if (state == State.Idle || state == State.Connected || state == State.Stopped) {
            startActivityForResult(
                Intent(this, SelectProxyListActivity::class.java).also {
                    it.putExtra("state", state)
                },
                99
            )
        }
    }

    // 连接VPN
    private fun connectVpn(skipWait: Boolean = false) {
        // The loop waits at most 160 steps of 64 ms, about 10.2 s. Any interstitial callback sets
        // progress to 160, which ends it at the next check. Without skipWait, the wait is then
        // padded to 2 s from the start. If 2.5 s have already passed, delay receives -500 and
        // returns at once.
        lifecycleScope.launchWhenCreated {
            val st = System.currentTimeMillis()

            if (state.canStop) {
                changeState(State.RECONNECTING)
            } else {
                changeState(State.CONNECTING)
            }
            var progress = 0
            // 广告回调到达时结束等待
            val callback = AdSlot.Callback { progress = 160 }
            val interstitial = AdSlot.connectedInterstitial
            interstitial.onQueueEmpty = callback
            interstitial.onAdReady = callback
            interstitial.onSkipped = callback
            interstitial.loadAd()
            AdSlot.connectNative.loadAd()
            while (progress < 160) {
                delay(64L)
                progress++
            }

            val endStTime = System.currentTimeMillis() - st
            lifecycleScope.launchWhenStarted {
                if (!skipWait) {
                    delay(2000 - endStTime)
                }

                AdSlot.logEvent("connect_sum", null)

                // canStop is read from the state as it stands after the wait. It chooses between
                // reloading a running service and launching the start contract.
                if (state.canStop) {
                    ProxyGroupActivity.reloadService()
                } else {
                    vpnResultLauncher.launch(null)
                }
                // Marks the next Connected report as user-started, so intoConnResultActivity shows
                // the connect ad and then the result screen.
                connResultState = 1
            }
        }
    }

    // 打开侧方导航
    private fun openDrawer() {
        if (!dl_drawer.isOpen) {
            dl_drawer.open()
        }
    }

    // 隐私协议
    private fun clickPrivacyPolicyButton() {
        startActivity(Intent(this, PrivacyPolicyActivity::class.java))
    }

    // 断开VPN连接
    private fun disconVpn() {
        // The loop waits at most 128 steps of 64 ms, about 8.2 s. Each ad callback adds 96, so a
        // callback at progress 10 leaves 22 steps, about 1.4 s. Two callbacks end the wait at the
        // next check.
        lifecycleScope.launchWhenCreated {
            val stDisconnectVpnTime = System.currentTimeMillis()

            changeState(State.DISCONNECTING)

            var progress = 0
            // 广告回调到达时缩短等待
            val callback = AdSlot.Callback { progress += 96 }
            AdSlot.disconnectNative.loadAd()
            val interstitial = AdSlot.disconnectedInterstitial
            interstitial.onQueueEmpty = callback
            interstitial.onAdReady = callback
            interstitial.onSkipped = callback
            interstitial.loadAd()
            while (progress < 128) {
                delay(64L)
                progress++
            }

            val endStDisconnectVpnTime = System.currentTimeMillis()
            lifecycleScope.launchWhenStarted {
                ProxyGroupActivity.stopService()
                // Marks the coming Stopped report as user-started, so the disconnect ad and then
                // the result screen follow it.
                connResultState = 2
            }
        }
    }

    // 点击评分
    private fun clickRatingButton() {
        // The same dialog instance is shown each time.
        rating_dialog.show(supportFragmentManager, null)
    }

    // 点击代理所有app
    private fun clickAllAppsButton() {
        // Only allowed in stable states. When connected, the user must confirm, and the service is
        // stopped before app selection opens.
        if (state == State.Idle || state == State.Connected || state == State.Stopped) {
            val has = state == State.Connected
            if (has) {
                DisconnectDialogFragment().apply {
                    onConfirm = Supplier {
                        ProxyGroupActivity.stopService()
                        startActivity(Intent(this@MainActivity, AppProxyActivity::class.java))
                    }
                }.show(supportFragmentManager, null)
            } else {
                startActivity(Intent(this, AppProxyActivity::class.java))
            }
        }
    }

    /**
     * Traffic and preference-change callbacks are accepted but ignored on this screen.
     */
    override fun trafficUpdated(profileId: Long, stats: VpnTrafficStats) {}
    override fun trafficPersisted(profileId: Long) {}
    override fun onStoreChanged(store: PreferenceStore, key: String) {}

    companion object {
        /**
         * If set, it is called by changeState with each new state before the layout is redrawn.
         */
        private var stateListener: ((State) -> Unit)? = null
    }
}

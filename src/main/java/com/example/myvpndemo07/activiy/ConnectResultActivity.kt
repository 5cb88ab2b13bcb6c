/*
 * Shows the result of a connect or disconnect attempt. onCreate inflates the layout, binds views
 * and listeners, then checks App state. When Stopped it resets the app and shows the final
 * connected time once. When Connected it starts a one-second tick on ConnectResultHandler. The
 * intent extra "state" picks the success or failure image, text and native ad slot, and the
 * current profile supplies the server name, host and flag. The handler holds the activity only
 * through a soft reference, and onDestroy drops its queued ticks.
 */
package com.example.myvpndemo07.activiy

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope

import com.example.myvpndemo07.App
import com.example.myvpndemo07.AdSlot
import com.github.shadowsocks.bg.BaseService.State

import ad.clicks.TimeFormatter

import core.ProxyGroupActivity
import util.NetUtil

import androidx.appcompat.app.AppCompatActivity

import vpn.fastdaily.proxy.R

import java.io.IOException
import java.lang.ref.SoftReference

class ConnectResultActivity : AppCompatActivity() {
    private var backButton: ImageView? = null

    private var resultText: TextView? = null

    private var resultImage: ImageView? = null

    private var timeText: TextView? = null

    /**
     * Created in initViews on the main looper. onCreate sends its first tick, and onDestroy
     * removes any pending ones.
     */
    private var handler: ConnectResultHandler? = null

    private var ratingLayout: RelativeLayout? = null

    private var countryIcon: ImageView? = null

    private var serverNameText: TextView? = null

    private var serverIpText: TextView? = null

    private var adLayout: LinearLayoutCompat? = null

    companion object {
        /**
         * Unknown hosts fall back to index 0, so a host missing from NetUtil.ips maps to the first
         * entry rather than -1.
         */
        fun indexOfHost(host: String): Int {
            val indexHost =
                NetUtil.ips.indexOfFirst { it == host }
            return if (indexHost >= 0) indexHost else 0
        }
    }
    /**
     * Only Connected and Stopped change the image and text and choose an ad slot. Any other state
     * keeps the layout defaults but still fills in server details.
     */
    private fun updateUiByState(state: State) {
        if (state == State.Connected) {
            resultImage!!.setImageResource(R.mipmap.icon_conn_result_success)
            resultText!!.text = "Successful connection"
        } else if (state == State.Stopped) {
            resultImage!!.setImageResource(R.mipmap.icon_conn_result_fail2)
            resultText!!.text = "Connection failure"
        }
        val adSlot = if (state == State.Connected) {
            AdSlot.connectNative
        } else if (state == State.Stopped) {
            AdSlot.disconnectNative
        } else {
            null
        }
        // The callback is registered before showNative runs, so it is in place for whatever
        // showNative triggers. It shows the same slot again through showNativeAd.
        adSlot?.onQueueEmpty = AdSlot.Callback { showNativeAd(this@ConnectResultActivity, adSlot) }
        adSlot?.showNative(adLayout)
        if (adSlot != null) {
            // The show event is logged only when the slot is not skipped. For example, an
            // eventName of "x" logs "x_show_CHAN".
            if(!adSlot.shouldSkip()){
                AdSlot.logEvent(adSlot.eventName + "_show_CHAN", null)
            }
        }
        try{
            val server = ProxyGroupActivity.profile()
            if(server!=null){
                val hostName = server.host
                val serverName =server.formattedName

                serverNameText!!.text = serverName
                serverIpText!!.text =hostName
                // Only show a flag when the host is one of the known servers
                val index = NetUtil.ips.indexOfFirst { it == hostName }
                if (index >= 0) {
                    // flagIcons is read with an index found in ips, so the two lists must stay in
                    // the same order and flagIcons must be at least as long.
                    countryIcon!!.setImageResource(NetUtil.flagIcons[index])
                }
            }
        }catch (e: IOException){
            e.printStackTrace()
        }

    }


    private fun showNativeAd(activity: ConnectResultActivity, slot: AdSlot?) {
        // launchWhenResumed holds the block until the activity is at least resumed, and the block
        // is cancelled when its lifecycle is destroyed.
        activity.lifecycleScope.launchWhenResumed {
            slot?.showNative(activity.adLayout)
        }
    }
    private fun initViews() {
        backButton = findViewById(R.id.iv_act_conn_result_back)
        resultText = findViewById(R.id.tv_act_conn_result_text)
        resultImage = findViewById(R.id.iv_act_conn_result_resultImage)
        timeText =findViewById(R.id.tv_act_conn_result_time)
        ratingLayout =findViewById(R.id.rl_act_conn_result_rating)
        countryIcon = findViewById(R.id.iv_act_conn_result_contryIcon)
        serverNameText = findViewById(R.id.tv_act_conn_result_serverName)
        serverIpText = findViewById(R.id.tv_act_conn_result_serverIp)
        adLayout = findViewById(R.id.ll_ad)
        val looper = Looper.getMainLooper()
        // Binding to the main looper runs handleMessage on the UI thread, which lets it write to
        // timeText.
        handler = ConnectResultHandler(looper, this)
    }

    private fun initListeners() {
        backButton!!.setOnClickListener{
            onBackClicked(it)
        }
        ratingLayout!!.setOnClickListener{
            openStore(it)
        }
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun openStore(v: View) {
        try {
            // Opens this app's store listing. setPackage limits the intent to the store app, so if
            // that app is missing startActivity throws and the catch prints the error.
            val uri = Uri.parse("market://details?id=vpn.fastdaily.proxy")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.android.vending")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_result)
        initViews()
        initListeners()

        val app = App.Companion
        // A Stopped service gets one static time value and no ticking. A Connected one gets an
        // immediate what=1 message that starts the per-second refresh.
        if (app.state() == State.Stopped) {
            app.reset()
            app.refresh()
            timeText!!.text = TimeFormatter.format(app.connectedTime())
        } else if (app.state() == State.Connected) {
            handler!!.sendEmptyMessage(1)
        }
        // A missing extra defaults to 1 and is shown as a success. Values other than 1 and 2 skip
        // updateUiByState entirely.
        when (intent.getIntExtra("state", 1)) {
            1 -> updateUiByState(State.Connected)
            2 -> updateUiByState(State.Stopped)
        }

    }

    override fun onDestroy() {
        // Passing null clears every queued tick, so handleMessage is not called after destroy.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    // Refreshes the connected time once a second while the service stays connected.
    class ConnectResultHandler(looper: Looper, activity: ConnectResultActivity) :
        Handler(looper) {
        /**
         * A SoftReference keeps a queued message from holding the activity strongly. get() returns
         * null once it is cleared.
         */
        private val activityRef: SoftReference<ConnectResultActivity> =
            SoftReference<ConnectResultActivity>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The tick chain stops once the state leaves Connected, the soft reference has been
            // cleared or the activity is destroyed.
            if (msg.what == 1) {
                val app = App.Companion
                if (app.state() == State.Connected) {
                    val activity: ConnectResultActivity? = activityRef.get()
                    if (activity != null) {
                        activity.timeText?.text = TimeFormatter.format(app.connectedTime())
                        // The next tick is queued only after this one is handled, so ticks are at
                        // least 1000 ms apart.
                        sendEmptyMessageDelayed(1, 1000)
                    }
                }
            }
        }
    }
}

/*
 * Calls run in the order connect, onServiceConnected, disconnect. connect stores the callback and
 * binds. onServiceConnected registers that callback with the service and starts the traffic tick.
 * disconnect undoes both. The tick runs on the main looper, reposts itself every updateInterval
 * ms, and stops once the binder is gone or the interval is set to 0.
 */
package service

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.github.shadowsocks.bg.BaseService.State
import store.AppDataStore

/**
 * Binds ProxyVpnService and relays its state changes, and, while it is connected, its traffic
 * every update interval, to the callback.
 */
class VpnServiceConnection(private val listenForDeath: Boolean) : ServiceConnection {
    interface Callback {
        fun stateChanged(state: State, profileName: String?, msg: String?)
        fun trafficUpdated(profileId: Long, stats: VpnTrafficStats)
        fun trafficPersisted(profileId: Long)
        fun onServiceConnected(service: IVpnService)
        fun onServiceDisconnected() {}
        fun onBinderDied() {}
    }

    private var callback: Callback? = null
    private var service: ProxyVpnService.LocalBinder? = null
    private var updateInterval = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val trafficTick = object : Runnable {
        override fun run() {
            val binder = service ?: return
            if (binder.state == State.Connected.ordinal) {
                callback?.trafficUpdated(AppDataStore.profileId, binder.traffic)
            }
            // Reposts even while the service is not connected, so reports resume once it is
            // Connected again.
            handler.postDelayed(this, updateInterval)
        }
    }

    fun connect(activity: Activity, callback: Callback) {
        this.callback = callback
        activity.bindService(Intent(activity, ProxyVpnService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    fun disconnect(ctx: Context) {
        service?.unregisterCallback(callback!!)
        service = null
        // Removes the tick before unbinding so it cannot fire on a dropped binder.
        handler.removeCallbacks(trafficTick)
        ctx.unbindService(this)
    }

    /** How often, in ms, a connected service's traffic is reported; 0 stops the reports. */
    fun setUpdateInterval(ms: Long) {
        updateInterval = ms
        handler.removeCallbacks(trafficTick)
        // Removing first keeps at most one tick pending. For example, 1000 posts the first report
        // one second from now.
        if (ms > 0) handler.postDelayed(trafficTick, ms)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        val service = binder as? ProxyVpnService.LocalBinder ?: return
        this.service = service
        // With listenForDeath, the callback also hears when the service's process dies.
        if (listenForDeath) binder.linkToDeath({ callback?.onBinderDied() }, 0)
        service.registerCallback(callback!!)
        callback?.onServiceConnected(service)
        // Applies an interval that was set before the bind, now that a binder exists for the tick
        // to read.
        setUpdateInterval(updateInterval)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
        callback?.onServiceDisconnected()
    }
}

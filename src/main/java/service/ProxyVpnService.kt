/*
 * Works as both a started and a bound service. Each start command either stops the service or
 * builds the tunnel again. Every state change is pushed at once to the callbacks that clients
 * registered through LocalBinder, and clients read the state as its ordinal. The profile is read
 * again from ProxyGroupActivity.profile() on every start.
 */
package service

import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Binder
import android.os.IBinder
import android.os.ParcelFileDescriptor
import com.github.shadowsocks.bg.BaseService.State
import core.ProxyGroupActivity

/**
 * The VPN service: builds the tunnel for the current profile and reports its state to the bound
 * callbacks. It carries no traffic: the engine that forwards the tunnel's packets is a native
 * component that this build does not have.
 */
class ProxyVpnService : VpnService() {
    companion object {
        const val ACTION_STOP = "service.ProxyVpnService.STOP"
    }

    inner class LocalBinder : Binder(), IVpnService {
        override val state get() = this@ProxyVpnService.state.ordinal
        val traffic get() = VpnTrafficStats()

        override fun registerCallback(callback: VpnServiceConnection.Callback) {
            callbacks.add(callback)
        }

        override fun unregisterCallback(callback: VpnServiceConnection.Callback) {
            callbacks.remove(callback)
        }
    }

    private val binder = LocalBinder()
    private val callbacks = LinkedHashSet<VpnServiceConnection.Callback>()
    private var state = State.Idle
    private var tunnel: ParcelFileDescriptor? = null

    /**
     * The system binds with SERVICE_INTERFACE and must get VpnService's own binder; any other
     * intent, such as VpnServiceConnection's, gets the in-process LocalBinder.
     */
    override fun onBind(intent: Intent): IBinder? =
        if (intent.action == SERVICE_INTERFACE) super.onBind(intent) else binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP) stop() else start()
        // If the process is killed, the system does not restart the service with a null intent.
        return START_NOT_STICKY
    }

    /** Builds the tunnel on the current profile, replacing one that runs. */
    private fun start() {
        tunnel?.close()
        val profile = ProxyGroupActivity.profile()
        if (profile == null) {
            changeState(State.Stopped, null, "No profile selected")
            return
        }
        changeState(State.Connecting, profile.formattedName)
        val builder = Builder().setSession(profile.formattedName)
            .addAddress("172.19.0.1", 30)
            .addRoute("0.0.0.0", 0)
        if (profile.proxyApps) {
            // Takes one package name per line. Blank lines are skipped, and an unknown package is
            // logged and skipped, so the rest still connect.
            profile.individual.lines().filter { it.isNotBlank() }.forEach {
                try {
                    builder.addAllowedApplication(it)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
        // establish returns null when the app has not been prepared or its VPN permission was
        // revoked.
        tunnel = builder.establish()
        if (tunnel == null) {
            changeState(State.Stopped, profile.formattedName, "No VPN permission")
        } else {
            changeState(State.Connected, profile.formattedName)
        }
    }

    private fun stop() {
        changeState(State.Stopping)
        tunnel?.close()
        tunnel = null
        changeState(State.Stopped)
        stopSelf()
    }

    /**
     * Follows the same path as an explicit stop, so clients see Stopping and then Stopped.
     */
    override fun onRevoke() = stop()

    override fun onDestroy() {
        tunnel?.close()
        super.onDestroy()
    }

    private fun changeState(s: State, profileName: String? = null, msg: String? = null) {
        state = s
        // Iterates over a copy, so a callback may unregister itself while being notified.
        callbacks.toList().forEach { it.stateChanged(s, profileName, msg) }
    }
}

package vpn.fastdaily.proxy

import android.content.ComponentName
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import org.robolectric.RuntimeEnvironment
import com.example.myvpndemo07.AdSlot
import com.example.myvpndemo07.App
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import service.ProxyVpnService
import java.io.File
import java.time.Duration

/**
 * The host's part in tests: VpnService.Builder can't run under Robolectric, so this shadow records
 * the tunnel's session and allowed apps and hands out a file as the tunnel.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    @RealObject
    lateinit var builder: VpnService.Builder

    @Implementation
    fun setSession(s: String): VpnService.Builder = builder.also { session = s; allowed.clear() }

    @Implementation
    fun addAddress(address: String, prefix: Int): VpnService.Builder = builder

    @Implementation
    fun addRoute(address: String, prefix: Int): VpnService.Builder = builder

    @Implementation
    fun addAllowedApplication(pkg: String): VpnService.Builder = builder.also { allowed += pkg }

    @Implementation
    fun establish(): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)

    companion object {
        var session: String? = null
        val allowed = mutableListOf<String>()
    }
}

val app: App get() = RuntimeEnvironment.getApplication() as App

fun idle(seconds: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}

/**
 * Runs the main looper and lets worker threads and real-time delays (delay() inside launchWhen*
 * runs on real time) go on, until [done] or [tries] rounds pass; tells whether [done] was met.
 */
fun waitFor(tries: Int = 300, done: () -> Boolean): Boolean {
    repeat(tries) {
        if (done()) return true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    return done()
}

/**
 * AdSlot's six slots are static and outlive a test: a load that a finished test left unanswered
 * would keep its slot "loading" for good, so each flow test starts with no load running.
 */
fun resetAdSlots() {
    val loading = AdSlot::class.java.getDeclaredField("loading").apply { isAccessible = true }
    listOf(AdSlot.loadInterstitial, AdSlot.connectedInterstitial, AdSlot.disconnectedInterstitial,
        AdSlot.homeNative, AdSlot.connectNative, AdSlot.disconnectNative).forEach { loading.setBoolean(it, false) }
}

/** Creates the VPN service once and lets bindService hand out its binder. */
fun bindVpnService(): ServiceController<ProxyVpnService> {
    val service = Robolectric.buildService(ProxyVpnService::class.java).create()
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, ProxyVpnService::class.java), service.get().onBind(android.content.Intent())
    )
    return service
}

/** Hands the service every intent the app started for it, then runs the main looper. */
fun deliverStarts(service: ServiceController<ProxyVpnService>) {
    while (true) {
        val intent = shadowOf(app).nextStartedService ?: break
        service.withIntent(intent).startCommand(0, 0)
    }
    idle()
}

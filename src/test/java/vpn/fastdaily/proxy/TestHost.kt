package vpn.fastdaily.proxy

import android.content.ComponentName
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import org.robolectric.RuntimeEnvironment
import com.example.myvpndemo07.App
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import service.ProxyVpnService
import java.time.Duration

/**
 * The host's part in tests: VpnService.Builder can't run under Robolectric, so this shadow records
 * the tunnel's session and allowed apps and hands out a pipe as the tunnel.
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
    fun establish(): ParcelFileDescriptor = ParcelFileDescriptor.createPipe()[0]

    companion object {
        var session: String? = null
        val allowed = mutableListOf<String>()
    }
}

val app: App get() = RuntimeEnvironment.getApplication() as App

fun idle(seconds: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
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

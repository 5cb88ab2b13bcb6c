package core

import android.content.Context
import android.content.Intent
import com.example.myvpndemo07.App
import com.github.shadowsocks.database.Profile
import dao.ProxyDaoManager
import service.ProxyVpnService
import store.AppDataStore

/** Chooses the profile the VPN service runs on, and starts, reloads and stops the service. */
object ProxyGroupActivity {
    fun switchProfile(id: Long) {
        AppDataStore.profileId = id
    }

    /** The current profile, or null when none is stored under its id. */
    fun profile(): Profile? = ProxyDaoManager.findById(AppDataStore.profileId)

    fun startService(ctx: Context) {
        ctx.startService(Intent(ctx, ProxyVpnService::class.java))
    }

    /** The service builds its tunnel again on the current profile; callers check that it runs. */
    fun reloadService() {
        startService(App.instance)
    }

    fun stopService() {
        App.instance.startService(
            Intent(App.instance, ProxyVpnService::class.java).setAction(ProxyVpnService.ACTION_STOP)
        )
    }
}

package support

import com.example.myvpndemo07.App
import dao.ProxyDaoManager

/**
 * Keeps a copy of the profile database in device-protected storage, so the service can read it
 * before the first unlock.
 */
object ProfileSync {
    fun update() {
        val app = App.instance
        app.getDatabasePath(ProxyDaoManager.DB_NAME).copyTo(
            app.createDeviceProtectedStorageContext().getDatabasePath(ProxyDaoManager.DB_NAME),
            overwrite = true
        )
    }
}

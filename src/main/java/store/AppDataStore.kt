package store

import android.content.Context
import com.example.myvpndemo07.App
import preference.PreferenceStore

object AppDataStore {
    val settingsStore by lazy {
        PreferenceStore(App.instance.getSharedPreferences("settings", Context.MODE_PRIVATE))
    }

    /** Whether ProfileSync keeps a copy of the profiles in device-protected storage. */
    val syncEnabled: Boolean
        get() = settingsStore.getBoolean("syncEnabled", false)

    /** The id of the profile the service runs on. */
    var profileId: Long
        get() = settingsStore.getLong("profileId", -1L)
        set(value) = settingsStore.putLong("profileId", value)
}

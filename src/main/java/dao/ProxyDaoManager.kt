/*
 * Stores VPN profiles in one SQLite table and maps them to and from Profile objects. Every call
 * goes through the db getter, which opens the helper on the current App.instance. Writes turn a
 * Profile into ContentValues by column name. Reads build a Profile from each cursor row by column
 * position, so the column order in CREATE TABLE and the indexes in profile() must agree.
 */
package dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.example.myvpndemo07.App
import com.github.shadowsocks.database.Profile

/** The profile table in the app's SQLite database. */
object ProxyDaoManager {
    const val DB_NAME = "profile.db"
    private const val TABLE = "profile"

    private class Helper(val app: App) : SQLiteOpenHelper(app, DB_NAME, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT NOT NULL, " +
                    "port INTEGER NOT NULL, proxy_apps INTEGER NOT NULL, individual TEXT NOT NULL)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    private var helper: Helper? = null

    /** Opened on the running application's context. */
    private val db: SQLiteDatabase
        get() {
            // Compares by identity: for a different App instance, the old helper is closed and a
            // new one opens on the new context.
            if (helper?.app !== App.instance) {
                helper?.close()
                helper = Helper(App.instance)
            }
            // writableDatabase creates the file and runs onCreate on first use.
            return helper!!.writableDatabase
        }

    private fun Profile.values() = ContentValues().apply {
        put("host", host)
        put("port", remotePort)
        put("proxy_apps", proxyApps)
        put("individual", individual)
    }

    private fun Cursor.profile() = Profile().also {
        it.id = getLong(0)
        it.host = getString(1)
        it.remotePort = getInt(2)
        // Any non-zero stored value reads as true.
        it.proxyApps = getInt(3) != 0
        it.individual = getString(4)
    }

    fun deleteAll() {
        db.delete(TABLE, null, null)
    }

    /** Stores p and gives it its new id. */
    fun insert(p: Profile) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
        // value becomes p.id.
        p.id = db.insert(TABLE, null, p.values())
    }

    fun update(p: Profile) {
        db.update(TABLE, p.values(), "id = ?", arrayOf(p.id.toString()))
    }

    /** Every profile in id order, or null when the table is empty. */
    fun findAll(): List<Profile>? =
        db.query(TABLE, null, null, null, null, null, "id").use { c ->
            generateSequence { if (c.moveToNext()) c.profile() else null }.toList()
        }.ifEmpty { null }

    /**
     * Gives null when no row has this id, as with the -1 default that AppDataStore.profileId
     * returns.
     */
    fun findById(id: Long): Profile? =
        db.query(TABLE, null, "id = ?", arrayOf(id.toString()), null, null, null).use { c ->
            if (c.moveToFirst()) c.profile() else null
        }
}

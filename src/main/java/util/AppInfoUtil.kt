package util

import android.content.Context

object AppInfoUtil {
    /** The versionName of the installed package, as the manifest gives it. */
    fun getVersionName(ctx: Context): String =
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
}

package support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.result.contract.ActivityResultContract
import com.example.myvpndemo07.App
import core.ProxyGroupActivity

/**
 * Asks for the VPN permission and starts the service once it is given. The result is true when
 * the user refused.
 */
class ResultContract : ActivityResultContract<Void?, Boolean>() {
    override fun getSynchronousResult(context: Context, input: Void?): SynchronousResult<Boolean>? {
        if (VpnService.prepare(context) != null) return null
        ProxyGroupActivity.startService(context)
        return SynchronousResult(false)
    }

    override fun createIntent(context: Context, input: Void?): Intent {
        return VpnService.prepare(context)!!
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        if (resultCode != Activity.RESULT_OK) return true
        ProxyGroupActivity.startService(App.instance)
        return false
    }
}

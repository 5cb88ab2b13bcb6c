/*
 * Dialog asking the user to rate the app. Views are cached in onCreateView, and onStart sizes the
 * window and attaches handlers. The close icon only cancels the dialog. A tap on the root layout
 * cancels it and opens the app's store page.
 */
package ui.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import vpn.fastdaily.proxy.R

class RatingDialogFragment : DialogFragment() {

    lateinit var closeImage: ImageView
    lateinit var rootLayout: RelativeLayout

    override fun onStart() {
        dialog!!.window!!.attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning the attributes back applies the wrap-content width to the window.
        dialog!!.window!!.attributes = dialog!!.window!!.attributes
        dialog!!.window!!.decorView.background =
            resources.getDrawable(R.drawable.shape_rating_dialog_bg, null)
        super.onStart()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        closeImage.setOnClickListener(this::onCloseClicked)
        rootLayout.setOnClickListener(this::onRootClicked)
    }

    private fun onCloseClicked(view: View) {
        dialog?.cancel()
    }

    /**
     * Cancels first, then launches the store listing, and any launch failure is only printed.
     */
    private fun onRootClicked(view: View) {
        try {
            dialog?.cancel()
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse("market://details?id=vpn.fastdaily.proxy")
                ).apply {
                    // Limits the intent to the Play Store app. If that app is absent,
                    // startActivity throws and the catch below handles it.
                    setPackage("com.android.vending")
                    // Gives the launched activity its own task.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_rating_dialog, container, false).let {
            closeImage = it.findViewById(R.id.iv_layout_rating_dialog_close)
            rootLayout = it.findViewById(R.id.rl_layout_rating_dialog_root)
            it
        }
    }
}

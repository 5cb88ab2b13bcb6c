/*
 * Dialog that confirms a disconnect. onCreateView inflates the layout and caches the close and
 * confirm views. onStart then sizes the window to wrap its content, sets the background and
 * attaches click handlers. Confirm cancels the dialog and then runs onConfirm, while close only
 * cancels.
 */
package ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import util.function.Supplier
import vpn.fastdaily.proxy.R

class DisconnectDialogFragment : DialogFragment() {

    lateinit var closeImage: ImageView
    lateinit var confirmButton: Button
    /**
     * When left null, confirming just dismisses the dialog.
     */
    var onConfirm: Supplier<Unit>? = null
    override fun onStart() {
        dialog!!.window!!.attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning the attributes back is what pushes the width change to the window.
        dialog!!.window!!.attributes = dialog!!.window!!.attributes
        dialog!!.window!!.decorView.background =
            resources.getDrawable(R.drawable.shape_rating_dialog_bg, null)
        super.onStart()
        // The listeners rely on views cached in onCreateView, which runs before onStart.
        setupClickListeners()
    }

    private fun setupClickListeners() {
        closeImage.setOnClickListener(this::onCloseClicked)
        confirmButton.setOnClickListener(this::onConfirmClicked)
    }

    private fun onConfirmClicked(view: View) {
        dialog?.cancel()
        onConfirm?.invoke()
    }

    private fun onCloseClicked(view: View) {
        dialog?.cancel()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_disconnect_dialog, container, false)
            .let {
                closeImage = it.findViewById(R.id.iv_layout_rating_dialog_close)
                confirmButton = it.findViewById(R.id.btn)
                it
            }
    }
}

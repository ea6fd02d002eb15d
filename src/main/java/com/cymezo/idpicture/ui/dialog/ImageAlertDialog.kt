/*
 * A centered popup that inflates dialog_img_alert, dismisses itself when the close image is
 * tapped, and hands its inflated content view to callers through getImplView.
 */
package com.cymezo.idpicture.ui.dialog

import android.app.Activity
import android.widget.ImageView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.setOnSingleClickListener
import com.lxj.xpopup.core.CenterPopupView

class ImageAlertDialog(val activity: Activity) : CenterPopupView(activity) {
    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.close).setOnSingleClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_img_alert
    }

    /**
     * Lets callers reach the inflated layout to fill in or change its views.
     */
    fun getImplView() = popupImplView

    override fun onDismiss() {
        super.onDismiss()
    }
}

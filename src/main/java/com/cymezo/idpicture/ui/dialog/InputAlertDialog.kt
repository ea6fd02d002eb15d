package com.cymezo.idpicture.ui.dialog

import android.app.Activity
import android.widget.ImageView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.clickDebounce
import com.lxj.xpopup.core.BottomPopupView

class InputAlertDialog(val activity: Activity) : BottomPopupView(activity) {

    override fun onCreate() {
        super.onCreate()

        //这里先设置点击的事件
        findViewById<ImageView>(R.id.close).clickDebounce {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_input_alert
    }

    /**
     * Exposes popupImplView so callers can reach the views inflated from dialog_input_alert from
     * outside the dialog.
     */
    fun getImplView() = popupImplView

    override fun onShow() {
        super.onShow()
    }

}

/*
 * Centered popup that only inflates the two-button layout; no clicks are wired, and onCreate adds
 * nothing to the base setup.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import com.cymezo.idpicture.R
import com.lxj.xpopup.core.CenterPopupView

class TwoBtnTipDialog(val activity: Context) : CenterPopupView(activity) {
    override fun getImplLayoutId(): Int = R.layout.dialog_two_btn

    override fun onCreate() {
        super.onCreate()
    }
}

/*
 * Clears both activity flags and dismisses the dialog, the same as ConfirmResetAction but without
 * tracking a click or calling resetAll.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog

class ResetFlagsDismissAction(
    private val activity: OrderTuringDetailActivity,
    private val dialog: TwoButtonAlertDialog
) : () -> Unit {
    override fun invoke() {
        activity.setFlagOne(false)
        activity.setFlagTwo(false)
        this.dialog.dismiss()
    }
}

/*
 * Dialog callback that turns off the activity's send flag and progress indicator, then closes the
 * dialog without sending.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.ui.dialog.ActionDialog

class CancelSendAction(
    private val activity: OrderBatchDetailActivity,
    private val dialog: ActionDialog
) : () -> Unit {
    override fun invoke() {
        activity.sendEnabled = false
        activity.progressVisible = false
        dialog.dismiss()
    }
}

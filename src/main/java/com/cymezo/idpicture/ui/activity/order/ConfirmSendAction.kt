/*
 * Dialog callback that resets the activity's send flag and progress indicator, records click event
 * "079", starts the batch send, then closes the dialog.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.ui.dialog.ActionDialog
import com.cymezo.idpicture.util.trackClick

class ConfirmSendAction(
    private val activity: OrderBatchDetailActivity,
    private val dialog: ActionDialog
) : () -> Unit {
    override fun invoke() {
        activity.sendEnabled = false
        activity.progressVisible = false
        trackClick("079")
        activity.sendBatchOrder()
        dialog.dismiss()
    }
}

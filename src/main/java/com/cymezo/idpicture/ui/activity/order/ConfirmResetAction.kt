/*
 * Confirm handler for a two-button dialog: it clears both activity flags, tracks click event
 * "079", calls resetAll on the activity and then dismisses the dialog, in that order.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog
import com.cymezo.idpicture.util.trackClick

class ConfirmResetAction(
    private val activity: OrderTuringDetailActivity,
    private val dialog: TwoButtonAlertDialog
) : () -> Unit {
    override fun invoke() {
        activity.setFlagOne(false)
        activity.setFlagTwo(false)
        trackClick("079")
        activity.resetAll()
        this.dialog.dismiss()
    }
}

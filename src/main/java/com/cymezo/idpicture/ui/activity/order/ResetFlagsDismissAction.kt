package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.ui.dialog.ActionDialog

class ResetFlagsDismissAction(
    private val activity: OrderTuringDetailActivity,
    private val dialog: ActionDialog
) : () -> Unit {
    /**
     * Same flag clearing as the confirm path, but with no tracking and no resetAll.
     */
    override fun invoke() {
        activity.setFlagOne(false)
        activity.setFlagTwo(false)
        this.dialog.dismiss()
    }
}

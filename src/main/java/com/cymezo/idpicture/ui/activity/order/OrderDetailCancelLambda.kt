/*
 * Handles cancelling a SaveDialog: it logs event 080, calls activity.resetSave, and only then
 * dismisses the dialog.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.util.Analytics
import com.cymezo.idpicture.ui.dialog.SaveDialog

class OrderDetailCancelLambda(private val dialog: SaveDialog, private val activity: OrderDetailActivity) :
    Function0<Unit> {
    override fun invoke() {
        dismissAndLog()
    }

    fun dismissAndLog() {

        Analytics.logEvent("080")
        activity.resetSave()
        dialog.dismiss()
    }

}

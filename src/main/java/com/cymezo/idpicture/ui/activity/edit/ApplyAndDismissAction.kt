/*
 * Function object that clears the activity's mode list selection, then closes the dialog; invoke
 * runs the same steps.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.ui.dialog.ActionDialog

internal class ApplyAndDismissAction(
    private val activity: NewPictureEditActivity,
    private val dialog: ActionDialog
) : () -> Unit {
    fun applyAndDismiss() {
        activity.modelistAdapter.resetSelection()
        dialog.dismiss()
    }

    override fun invoke() {
        applyAndDismiss()
    }
}

package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.ui.dialog.ActionDialog

/**
 * Callback that only dismisses the given dialog; holds no other state.
 * Closes the dialog passed in at construction.
 */
class DismissDialogAction(private val dialog: ActionDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}

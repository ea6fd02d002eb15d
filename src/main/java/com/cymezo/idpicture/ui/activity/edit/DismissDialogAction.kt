/*
 * Wraps a LoadingDialog so that dismissing it can be passed wherever a no-argument function is
 * expected.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.ui.dialog.LoadingDialog

class DismissDialogAction(private val dialog: LoadingDialog) : () -> Unit {

    fun dismissDialog() {
        dialog.dismiss()
    }

    override fun invoke(): Unit {
        dismissDialog()
    }
}

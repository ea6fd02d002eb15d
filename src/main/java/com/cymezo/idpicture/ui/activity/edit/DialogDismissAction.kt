/*
 * Wraps a LoadingDialog in a no-argument function that dismisses it when invoked.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.ui.dialog.LoadingDialog

internal class DialogDismissAction(private val dialog:LoadingDialog):()->Unit{
    override fun invoke() {
        dialog.dismiss()
    }
}

package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.ui.dialog.ActionDialog

/**
 * Closes the dialog passed in at construction.
 */
internal class DismissDialogAction(
	private val dialog: ActionDialog
) : () -> Unit {

	override fun invoke() {
		dialog.dismiss()
	}
}

/*
 * Closes the ImageAlertDialog held in a Ref, reading it only when invoked, so it can be assigned
 * after this action is built.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.ui.dialog.ImageAlertDialog
import kotlin.jvm.internal.Ref

class DismissImageAlertAction(private val dialog: Ref.ObjectRef<ImageAlertDialog>) : () -> Unit {
	override fun invoke() {
		dialog.element.dismiss()
	}
}

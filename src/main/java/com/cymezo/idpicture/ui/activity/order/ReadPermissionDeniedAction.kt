/*
 * When invoked, shows the activity's read-permission string through its showMessage method.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.R

internal class ReadPermissionDeniedAction(private val activity: OrderTuringDetailActivity) :
	() -> Unit {

	override fun invoke() {
		activity.showMessage(activity.getString(R.string.permission_read))
	}
}

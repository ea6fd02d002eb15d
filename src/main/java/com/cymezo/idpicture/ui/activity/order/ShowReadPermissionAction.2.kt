package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.R

internal class ShowReadPermissionAction(
	private val activity: OrderTuringDetailActivity
) : () -> Unit {

	/**
	 * Shows the read-permission text as a tip.
	 */
	override fun invoke() {
		activity.showTip(activity.getString(R.string.permission_read))
	}
}

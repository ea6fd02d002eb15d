package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.util.SharedPreferenceHelper

internal class SaveFlagsAction(
	private val activity: OrderTuringDetailActivity
) : () -> Unit {

	/**
	 * Both keys start with the order id, so these flags cover this order only.
	 */
	override fun invoke() {
		SharedPreferenceHelper.putFlag("${activity.order.id}cancel", true)
		SharedPreferenceHelper.putFlag("${activity.order.id}feedback", true)
	}
}

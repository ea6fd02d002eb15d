/*
 * Callback that stores two true flags in Prefs, keyed by the order id followed by "cancel" and
 * "feedback".
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.util.Prefs

internal class SaveFlagsAction(
	private val activity: OrderTuringDetailActivity
) : () -> Unit {

	override fun invoke() {
		Prefs.putBoolean("${activity.order.id}cancel", true)
		Prefs.putBoolean("${activity.order.id}feedback", true)
	}
}

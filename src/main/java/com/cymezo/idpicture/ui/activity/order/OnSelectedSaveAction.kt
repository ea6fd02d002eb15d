/*
 * Int callback that saves the chosen type, then marks the order id as "true".
 */
package com.cymezo.idpicture.ui.activity.order

internal class OnSelectedSaveAction(
	private val activity: OrderTuringDetailActivity
) : (Int) -> Unit {

	override fun invoke(type: Int) {
		activity.saveSelection(type)
		// The safe call skips this write when configStore is null.
		activity.configStore?.put(activity.orderId, "true")
	}
}

/*
 * Passes the order's label, empty when null, to setLabelTextAlt at index 1.
 */
package com.cymezo.idpicture.ui.activity.order

class ApplySecondaryTextAction(
    private val activity: OrderTuringDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.setLabelTextAlt(1, activity.order.label ?: "")
    }
}

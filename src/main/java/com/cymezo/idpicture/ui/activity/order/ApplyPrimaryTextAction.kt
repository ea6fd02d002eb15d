/*
 * Sets label 0 to the order's label, or an empty string when it is null.
 */
package com.cymezo.idpicture.ui.activity.order

class ApplyPrimaryTextAction(
    private val activity: OrderTuringDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.setLabelText(0, activity.order.label ?: "")
    }
}

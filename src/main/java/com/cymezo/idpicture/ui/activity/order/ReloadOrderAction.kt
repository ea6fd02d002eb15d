/*
 * Callback that forwards to reloadOrder on the captured activity.
 */
package com.cymezo.idpicture.ui.activity.order

internal class ReloadOrderAction(
    private val activity: OrderTuringDetailActivity
) : () -> Unit {
    override fun invoke() {
        OrderTuringDetailActivity.reloadOrder(activity)
    }
}

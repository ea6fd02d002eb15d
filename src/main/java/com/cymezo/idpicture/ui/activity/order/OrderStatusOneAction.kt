/*
 * Reads the activity's order and passes its message to showOrderStatus with status 1.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.bean.order.Order

// ---------------- 状态 1 ----------------
internal class OrderStatusOneAction(
    private val activity: OrderTuringDetailActivity
) : () -> Unit {
    override fun invoke() {
        val order: Order = OrderTuringDetailActivity.getOrder(activity)
        // A null orderMessage is passed on as an empty string.
        val message = order.orderMessage ?: ""
        OrderTuringDetailActivity.showOrderStatus(activity, 1, message)
    }
}

/*
 * Reads the current order and reports status 0 through updateOrderStatus rather than
 * showOrderStatus.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.bean.order.Order

// ---------------- 状态 0 ----------------
internal class OrderStatusZeroAction(
    private val activity: OrderTuringDetailActivity
) : () -> Unit {
    override fun invoke() {
        val order: Order = OrderTuringDetailActivity.getOrder(activity)
        // A missing message is passed as an empty string.
        val message = order.orderMessage ?: ""
        OrderTuringDetailActivity.updateOrderStatus(activity, 0, message)
    }
}

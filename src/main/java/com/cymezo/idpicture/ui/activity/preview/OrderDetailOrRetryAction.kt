/*
 * Opens OrderDetailActivity with the order id and three true dialog flags when an id exists;
 * otherwise it asks the activity to retry.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity

/**
 * 有订单号时打开 [OrderDetailActivity]，否则重试
 */
class OrderDetailOrRetryAction(private val orderId: Int?, private val activity: CartoonSaveActivity) :
    () -> Unit {
    override fun invoke() {
        if (orderId != null) {
            activity.openActivity(Intent(activity, OrderDetailActivity::class.java)
                .putExtra("order_id", orderId)
                .putExtra("show dialog", true)
                .putExtra("show dialog save", true)
                .putExtra("show dialog cartoon", true))
        } else {
            // With no order id, retryOrderDetail is called with null instead of opening the detail
            // page.
            activity.retryOrderDetail(null)
        }
    }
}

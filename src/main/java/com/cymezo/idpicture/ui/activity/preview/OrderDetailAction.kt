/*
 * Opens OrderDetailActivity for a known order id, passing the id plus three boolean dialog extras
 * all set to true.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity

/**
 * 打开‘订单详情页’
 */
class OrderDetailAction(private val orderId: Int?, val activity: CartoonSaveActivity) : () -> Unit {
    override fun invoke() {
        // With a null orderId the action does nothing; no retry or fallback is tried.
        if (orderId != null) {
            activity.openActivity(Intent(activity, OrderDetailActivity::class.java)
                .putExtra("order_id", orderId)
                .putExtra("show dialog", true)
                .putExtra("show dialog save", true)
                .putExtra("show dialog cartoon", true))
        }
    }
}

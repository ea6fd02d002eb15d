/*
 * Routes an order result for ChangeSavePhotoActivity. A paid order opens its detail screen. An
 * unpaid order goes to payment, and when the result is null the activity's pendingOrder is used
 * instead. Payment takes the photo-gold deduction route when isPhotoGoldDeduction is set, and
 * otherwise calls startOrderPayment with the order's original price.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.ui.activity.pay.PayCallbackHolder

internal class OrderResultCallback(private val activity: ChangeSavePhotoActivity) : Function1<Order?, Unit> {
    override fun invoke(p1: Order?) {
        if (p1 != null) {
            if (p1.isPaid()) {
                // Tripod-head orders get no cartoon dialog
                val intent = Intent(activity, OrderDetailActivity::class.java)
                    .putExtra("order_id", p1.id())
                    .putExtra("show dialog", true)
                    .putExtra("show dialog save", true)
                    .putExtra("show dialog cartoon", p1.type != "tripod_head")
                activity.startActivity(intent)
                return
            }
            if (activity.isPhotoGoldDeduction) {
                activity.pendingOrderId = p1.id()
                activity.applyOrder(p1)
                activity.showMessage("拍照金抵扣中")
                // This passes the activity's orderId, not p1.id(), and a null orderId is sent as
                // 0.
                PayCallbackHolder.startPayment(activity, activity.orderId ?: 0)
                return
            }
            activity.startOrderPayment(p1.id(), p1.originalPrice())
            return
        }
        // With no order in the result, the activity's pendingOrder is paid instead, and if that is
        // also null nothing happens.
        val order: Order? = activity.pendingOrder
        if (order != null) {
            if (activity.isPhotoGoldDeduction) {
                activity.pendingOrderId = order.id()
                activity.applyOrder(order)
                activity.showMessage("拍照金抵扣中")
                PayCallbackHolder.startPayment(activity, activity.orderId ?: 0)
                return
            }
            activity.startOrderPayment(order.id(), order.originalPrice())
        }
    }
}

/*
 * Success callback for the pay dialog. Given an order id, it logs a tracking event and opens
 * OrderDetailActivity for that order, with the three show-dialog extras set to true.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.util.trackEvent

internal class PayDialogSuccess(
    private val orderId: Int?,
    private val activity: ResizeSaveActivity,
) : () -> Unit {

    override fun invoke() {
        // A null order id makes this a no-op, unlike the cancel callback, which clears
        // pendingOrderId.
        if (orderId != null) {
            trackEvent("支付弹窗修改尺寸", "支付成功")
            activity.launchActivity(
                Intent(activity, OrderDetailActivity::class.java)
                    .putExtra("order_id", orderId)
                    .putExtra("show dialog", true)
                    .putExtra("show dialog save", true)
                    .putExtra("show dialog cartoon", true)
            )
        }
    }
}

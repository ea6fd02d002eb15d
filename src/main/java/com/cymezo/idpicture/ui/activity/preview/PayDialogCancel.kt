/*
 * Cancel callback for the pay dialog. With an order id, it logs a tracking event and opens
 * OrderDetailActivity for that order, with its three show-dialog extras set to true. Without an
 * order id, it only clears the activity's pendingOrderId.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.util.trackEvent

internal class PayDialogCancel(
    private val orderId: Int?,
    private val activity: ResizeSaveActivity,
) : () -> Unit {

    override fun invoke() {
        if (orderId != null) {
            trackEvent("支付弹窗修改尺寸", "支付取消")
            activity.launchActivity(
                Intent(activity, OrderDetailActivity::class.java)
                    .putExtra("order_id", orderId)
                    .putExtra("show dialog", true)
                    .putExtra("show dialog save", true)
                    .putExtra("show dialog cartoon", true)
            )
        } else {
            // No screen is opened here; the pending order is simply dropped.
            activity.pendingOrderId = null
        }
    }
}

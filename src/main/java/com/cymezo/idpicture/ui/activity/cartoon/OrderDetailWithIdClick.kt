/*
 * Opens the order detail screen like OrderDetailClick but tracks a different click ID, and when
 * the order ID is null it tells the activity instead of doing nothing.
 */
package com.cymezo.idpicture.ui.activity.cartoon

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.util.trackClick

internal class OrderDetailWithIdClick(
    private val orderId: Int?,
    private val activity: HairEditActivity
) : () -> Unit {
    override fun invoke() {
        if (orderId != null) { // 有订单 ID 时上报点击并打开订单详情页。
            trackClick("388")
            activity.launch(Intent(activity, OrderDetailActivity::class.java)
                .putExtra("order_id", orderId)
                .putExtra("show dialog", true)
                .putExtra("show dialog save", true)
                .putExtra("show dialog cartoon", true)) // 打开订单详情页。
        } else {
            // Null ID path: no tracking and no navigation; the activity is called with a null
            // argument.
            activity.showOrderMissing(null)
        }
    }

}

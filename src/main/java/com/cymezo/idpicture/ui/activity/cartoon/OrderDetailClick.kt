/*
 * Click action that tracks a click and opens the order detail screen for a known order ID, and
 * does nothing when the ID is null.
 */
package com.cymezo.idpicture.ui.activity.cartoon

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.util.trackClick

/** 有订单 ID 时上报点击并打开订单详情页。 */
internal class OrderDetailClick(
    private val orderId: Int?,
    private val activity: HairEditActivity
) : () -> Unit {
    override fun invoke() {
        if (orderId != null) { // 当前订单 ID 存在时才继续。
            trackClick("389")
            // orderId is smart-cast to Int inside the null check, so order_id is stored as an Int
            // extra.
            activity.launch(Intent(activity, OrderDetailActivity::class.java)
                .putExtra("order_id", orderId)
                .putExtra("show dialog", true)
                .putExtra("show dialog save", true)
                .putExtra("show dialog cartoon", true)) // 打开订单详情页。
        }
    }
}

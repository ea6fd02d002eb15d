/*
 * Callback for a successful payment: when an order id is present it logs the event and opens the
 * batch order detail screen with both dialog extras set; a null id does nothing.
 */
package com.cymezo.idpicture.ui.activity.batchwork

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderBatchDetailActivity
import com.cymezo.idpicture.util.analyClicks

class PaySuccessAction(private val orderId: Int?, private val photoActivity: BatchSavePhotoActivity) : () -> Unit {
    override fun invoke() {
        if (orderId != null) {
            analyClicks("支付弹窗批量", "支付成功");
            photoActivity.launchActivity(Intent(photoActivity, OrderBatchDetailActivity::class.java).putExtra("order_id", orderId).putExtra("show dialog",true).putExtra("show dialog save", true));
        }
    }
}

/*
 * Callback run when payment is cancelled: with an order id it logs the click and opens the batch
 * order detail screen with both dialog extras set, otherwise it clears the activity's pending
 * order id.
 */
package com.cymezo.idpicture.ui.activity.batchwork

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderBatchDetailActivity
import com.cymezo.idpicture.util.analyClicks

class CancelPayAction(private val orderId: Int?, private val photoActivity: BatchSavePhotoActivity) : () -> Unit {
    override fun invoke() {
        if (orderId != null) {
            analyClicks("支付弹窗批量", "支付取消");
            photoActivity.launchActivity(Intent(photoActivity, OrderBatchDetailActivity::class.java).putExtra("order_id", orderId).putExtra("show dialog",true).putExtra("show dialog save", true));
        } else {
            photoActivity.pendingOrderId = null;
        }
    }
}

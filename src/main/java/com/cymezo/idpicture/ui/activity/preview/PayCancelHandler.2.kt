package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.util.trackEvent

internal class PayCancelHandler(
    private val orderId: Int?,
    private val activity: SavePhotoActivity
) : () -> Unit {

    override operator fun invoke() {
        if (orderId != null) {
            // Analytics failures must not block opening the order
            try {
                when (activity.payStatus) {
                    0 -> {
                        when {
                            // A null page count counts as 0. Only the first matching branch logs,
                            // so a multi-page image photo logs just this event.
                            activity.spec.pages ?: 0 > 1 -> trackEvent("支付弹窗结婚照", "支付取消")
                            activity.spec.isImagePhoto != null && activity.spec.isImagePhoto == true -> trackEvent("支付弹窗形象照", "支付取消")
                            else -> null
                        }
                    }
                    else -> {
                        trackEvent("支付弹窗团体", "支付取消")
                    }
                }
            } catch (e: Exception) {
            }
            val intent = Intent(activity, OrderDetailActivity::class.java)
                .putExtra("order_id", orderId)
                .putExtra("show dialog", true)
                .putExtra("show dialog save", true)
                .putExtra("show dialog cartoon", true)

            activity.launch(intent)
        } else {
            // With no order id there is no order page to open, so the pending pay order is cleared
            // instead.
            activity.resetPayOrder(null)
        }
    }
}

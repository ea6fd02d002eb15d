package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.util.trackEvent

internal class PaySuccessHandler(
    private val orderId: Int?,
    private val activity: SavePhotoActivity
) : () -> Unit {

    override operator fun invoke() {
        // A null order id does nothing here: no page opens and, unlike the cancel path, the pay
        // order is not reset.
        if (orderId != null) {
            // Analytics failures must not block opening the order
            try {
                when (activity.payStatus) {
                    0 -> {
                        when {
                            // A null page count counts as 0. Branches are tried in order, so a
                            // multi-page spec never logs the image-photo event.
                            activity.spec.pages ?: 0 > 1 -> trackEvent("支付弹窗结婚照", "支付成功")
                            activity.spec.isImagePhoto != null && activity.spec.isImagePhoto == true -> trackEvent("支付弹窗形象照", "支付成功")
                            else -> null
                        }
                    }
                    else -> {
                        trackEvent("支付弹窗团体", "支付成功")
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
        }

    }
}

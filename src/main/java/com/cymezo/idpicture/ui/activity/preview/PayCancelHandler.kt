package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.ui.activity.order.OrderTuringDetailActivity
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.UpdateCheck
import com.cymezo.idpicture.util.trackEvent

internal class PayCancelHandler(
    private val orderId: Int?,
    private val activity: BasePreviewActivity
) : () -> Unit {
    override fun invoke() {
        // Without an order id the error path runs instead of opening a detail screen.
        if (orderId != null) {
            // A null config counts as non-VIP; VIP users are further split by whether the key is a
            // Turing one.
            trackEvent(
                if (UpdateCheck.getConfigs()?.isVip() == true) {
                    if (NewImages.isAigcKeyTuring()) {
                        "支付弹窗寸照高清"
                    } else {
                        "支付弹窗寸照普通"
                    }
                } else {
                    "支付弹窗寸照"
                },
                "支付取消"
            )
            // Pay type 1 opens OrderDetailActivity; any other value opens
            // OrderTuringDetailActivity with identical extras.
            if (activity.getPayType() == 1) {
                activity.openIntent(
                    Intent(activity, OrderDetailActivity::class.java).apply {
                        // Keys are matched as exact strings, spaces included.
                        putExtra("order_id", orderId)
                        putExtra("show dialog", true)
                        putExtra("show dialog save", true)
                        putExtra("show dialog cartoon", true)
                    }
                )
            } else {
                activity.openIntent(
                    Intent(activity, OrderTuringDetailActivity::class.java).apply {
                        putExtra("order_id", orderId)
                        putExtra("show dialog", true)
                        putExtra("show dialog save", true)
                        putExtra("show dialog cartoon", true)
                    }
                )
            }
        } else {
            activity.handleOrderError(null)
        }
    }
}

package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.ui.activity.order.OrderTuringDetailActivity
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.UpdateCheck
import com.cymezo.idpicture.util.trackEvent

internal class PaySuccessHandler(
    private val orderId: Int?,
    private val activity: BasePreviewActivity
) : () -> Unit {
    override fun invoke() {
        // A null order id does nothing here, with no event and no screen, unlike the cancel
        // handler.
        if (orderId != null) {
            // Same event-name choice as on cancel, labelled as a success.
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
                "支付成功"
            )
            // Pay type 1 opens OrderDetailActivity; any other value opens
            // OrderTuringDetailActivity.
            if (activity.getPayType() == 1) {
                activity.openIntent(
                    Intent(activity, OrderDetailActivity::class.java).apply {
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
        }
    }
}

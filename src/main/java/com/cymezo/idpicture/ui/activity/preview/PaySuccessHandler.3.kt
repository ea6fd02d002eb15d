package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.ui.activity.order.OrderTuringDetailActivity
import com.cymezo.idpicture.util.logClick

/**
 * Same routing as PayCancelHandler but with success labels. A null orderId does nothing at all: no
 * log and no navigation.
 */
internal class PaySuccessHandler(
    private val orderId: Int?,
    private val activity: TuringNewPreviewActivity
) : () -> Unit {

    override fun invoke() {
        if (orderId != null) {
            if (TuringNewPreviewActivity.getPayStyle(activity) == 0) {
                logClick("支付弹窗精修", "支付成功")
            } else {
                logClick("支付弹窗AI", "支付成功")
            }

            // Only pay type 1 with pay style 0 opens OrderTuringDetailActivity. All other
            // combinations open OrderDetailActivity.
            if (TuringNewPreviewActivity.getPayType(activity) == 1) {
                if (TuringNewPreviewActivity.getPayStyle(activity) == 0) {
                    activity.launchActivity(Intent(activity, OrderTuringDetailActivity::class.java).apply {
                        putExtra("order_id", orderId)
                        putExtra("show dialog", true)
                        putExtra("show dialog save", true)
                        putExtra("show dialog cartoon", true)
                    })
                } else {
                    // This second event is logged only for pay type 1 with a non-zero style, after
                    // the style log above.
                    logClick("AI保存页支付弹窗", "支付成功")
                    activity.launchActivity(Intent(activity, OrderDetailActivity::class.java).apply {
                        putExtra("order_id", orderId)
                        putExtra("show dialog", true)
                        putExtra("show dialog save", true)
                        putExtra("show dialog cartoon", true)
                    })
                }
            } else {
                activity.launchActivity(Intent(activity, OrderDetailActivity::class.java).apply {
                    putExtra("order_id", orderId)
                    putExtra("show dialog", true)
                    putExtra("show dialog save", true)
                    putExtra("show dialog cartoon", true)
                })
            }
        }
    }
}

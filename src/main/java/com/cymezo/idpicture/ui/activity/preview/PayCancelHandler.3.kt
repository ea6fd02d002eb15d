package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.ui.activity.order.OrderTuringDetailActivity
import com.cymezo.idpicture.util.logClick

/**
 * Invoked when the payment dialog is cancelled. With an order id, it logs the cancel and always
 * opens an order detail screen carrying the three dialog flags.
 */
internal class PayCancelHandler(
    private val orderId: Int?,
    private val activity: TuringNewPreviewActivity
) : () -> Unit {

    override fun invoke() {
        if (orderId != null) {
            // Pay style 0 picks the "精修" log label; any other style logs under "AI".
            if (TuringNewPreviewActivity.getPayStyle(activity) == 0) {
                logClick("支付弹窗精修", "支付取消")
            } else {
                logClick("支付弹窗AI", "支付取消")
            }

            // Only pay type 1 with pay style 0 opens OrderTuringDetailActivity. Every other
            // combination opens OrderDetailActivity with identical extras.
            if (TuringNewPreviewActivity.getPayType(activity) == 1) {
                if (TuringNewPreviewActivity.getPayStyle(activity) == 0) {
                    activity.launchActivity(Intent(activity, OrderTuringDetailActivity::class.java).apply {
                        putExtra("order_id", orderId)
                        putExtra("show dialog", true)
                        putExtra("show dialog save", true)
                        putExtra("show dialog cartoon", true)
                    })
                } else {
                    logClick("AI保存页支付弹窗", "放弃支付")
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
        } else {
            // A null order id logs nothing and passes null on.
            TuringNewPreviewActivity.handleMissingOrder(activity, null)
        }
    }
}

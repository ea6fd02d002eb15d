/*
 * Dialog callback: with a known order id it logs a cancel click tagged by payType and opens that
 * order's details with all three dialog flags set; without an id it reopens the order pay dialog.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.util.clickEvent
import com.cymezo.idpicture.util.trackClick

internal class PayDialogAction(private val orderId: Int?, private val activity: ChangeSavePhotoActivity) : Function0<Unit> {
    override fun invoke() {
        if (orderId != null) {
            when (activity.payType) {
                0 -> trackClick("支付弹窗换底色", "支付取消")
                1 -> trackClick("支付弹窗裁剪", "支付取消")
                2 -> trackClick("支付弹窗头像照", "支付取消")
                // payType 3 logs a numeric event code, and any other value logs nothing.
                3 -> clickEvent("369")
            }
            val intent = Intent(activity, OrderDetailActivity::class.java)
                .putExtra("order_id", orderId)
                .putExtra("show dialog", true)
                .putExtra("show dialog save", true)
                .putExtra("show dialog cartoon", true)
            activity.startActivity(intent)
        } else {
            activity.showOrderPayDialog(null)
        }
    }
}

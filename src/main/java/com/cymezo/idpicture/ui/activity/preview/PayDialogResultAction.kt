/*
 * If the order id is present, records a payment-success event chosen by the activity's photo mode,
 * then opens the order detail screen with three dialog extras set to true. With a null id it does
 * nothing.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.util.logClick
import com.cymezo.idpicture.util.trackEvent

class PayDialogResultAction(
    private val orderId: Int?,
    private val activity: ChangeSavePhotoActivity
) : () -> Unit {

    override fun invoke() {
        // The nullable property is copied to a local so the null check can smart-cast it to Int.
        val id = orderId
        if (id != null) {
            // Modes 0 to 2 send a named event and mode 3 a numbered click. Any other mode logs
            // nothing but still opens the screen.
            when (ChangeSavePhotoActivity.getPhotoMode(activity)) {
                0 -> {
                    trackEvent("支付弹窗换底色", "支付成功")
                }
                1 -> {
                    trackEvent("支付弹窗裁剪", "支付成功")
                }
                2 -> {
                    trackEvent("支付弹窗头像照", "支付成功")
                }
                3 -> {
                    logClick("370")
                }
            }
            val intent =
                Intent(activity, OrderDetailActivity::class.java).putExtra("order_id", id)
                    .putExtra("show dialog", true).putExtra("show dialog save", true)
                    .putExtra("show dialog cartoon", true)
            activity.launchIntent(intent)
        }
    }
}

/*
 * Launches the same order-detail screen as OrderDetailOpener, but ignores a null order id and
 * leaves pendingOrderId untouched.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity

class OrderDetailOpenerIfPresent(
    private val orderId: Int?,
    private val activity: EditSavePhotoActivity
) : () -> Unit {
    override fun invoke() {
        // The order_id extra carries the id, and each of the three dialog keys is passed as true
        // for the detail screen to read.
        orderId?.let { id ->
            activity.openIntent(
                Intent(activity, OrderDetailActivity::class.java)
                    .putExtra("order_id", id)
                    .putExtra("show dialog", true)
                    .putExtra("show dialog save", true)
                    .putExtra("show dialog cartoon", true)
            )
        }
    }
}

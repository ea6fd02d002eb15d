/*
 * Opens OrderDetailActivity for one order, with all three dialog extras set to true. When the
 * order id is null it opens nothing and clears the activity's pendingOrderId instead.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity

class OrderDetailOpener(
    private val orderId: Int?,
    private val activity: EditSavePhotoActivity
) : () -> Unit {
    override fun invoke() {
        // For example, orderId 42 opens the detail screen for order 42, while null only resets
        // pendingOrderId to null.
        orderId?.let { id ->
            activity.openIntent(
                Intent(activity, OrderDetailActivity::class.java)
                    .putExtra("order_id", id)
                    .putExtra("show dialog", true)
                    .putExtra("show dialog save", true)
                    .putExtra("show dialog cartoon", true)
            )
        } ?: run { activity.pendingOrderId = null }
    }
}

/*
 * Maps order status strings to whether the order counts as in progress, and to a localized label
 * with a colour resource for display.
 */
package com.cymezo.idpicture.ui.activity.order

import androidx.core.util.Pair
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R

object OrderStatus {
    const val SHIPPED = "shipped"
    const val PAID = "paid"
    const val COMPLETED = "completed"
    const val REFUNDED = "refunded"
    const val CANCELLED = "cancelled"
    const val CREATED = "created"

    /**
     * True only for paid, completed and shipped; created, refunded, cancelled and unknown strings
     * give false.
     */
    fun isInProgress(type: String) : Boolean =
        type == PAID || type == COMPLETED || type == SHIPPED

    /**
     * Shipped uses the primary colour and created the accent colour; every other status shows
     * black, and unrecognised strings get the default label.
     */
    fun getStatusLabel(type: String): Pair<String, Int> {
        return when(type) {
            SHIPPED ->
                Pair(App.instance.getString(R.string.order_status_shipped), R.color.Primary)
            PAID ->
                Pair(App.instance.getString(R.string.order_status_paid), R.color.black)
            COMPLETED ->
                Pair(App.instance.getString(R.string.order_status_completed), R.color.black)
            REFUNDED ->
                Pair(App.instance.getString(R.string.order_status_refunded), R.color.black)
            CANCELLED ->
                Pair(App.instance.getString(R.string.order_status_cancelled), R.color.black)
            CREATED ->
                Pair(App.instance.getString(R.string.order_status_created), R.color.Accent)
            else ->
                Pair(App.instance.getString(R.string.order_status_default), R.color.black)
        }
    }
}

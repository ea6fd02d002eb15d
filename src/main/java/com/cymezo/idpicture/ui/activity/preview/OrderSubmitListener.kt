/*
 * Click handler that closes any login page and clears the submitting and login-pending flags. It
 * then submits the activity's current order by its id and product type. With no order it stops
 * after resetting the flags.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View

class OrderSubmitListener(private val activity: BasePreviewActivity) : (View) -> Unit {
    override fun invoke(itemView: View) {
        activity.phoneAuthHelper?.quitLoginPage()
        activity.isSubmitting = false
        activity.isLoginPending = false
        if (activity.order != null) {
            // The remaining parameters keep their default values
            activity.submitOrder(activity.order!!.orderId, activity.order!!.productType)
        }
    }
}

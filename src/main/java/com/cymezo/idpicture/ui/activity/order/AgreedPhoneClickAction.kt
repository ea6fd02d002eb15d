/*
 * Click handler for the login page. If the terms are not agreed, it shows a toast and returns.
 * Otherwise it clears loginPageShowing, closes the login page and starts phone-number login.
 */
package com.cymezo.idpicture.ui.activity.order

import android.view.View
import com.cymezo.idpicture.util.Toasts

internal class AgreedPhoneClickAction(
    private val activity: OrderBatchDetailActivity,
) : (View) -> Unit {
    override fun invoke(it: View) {
        if (!activity.termsAgreed) {
            Toasts.show("请同意服务条款")
            return
        } else {
            activity.loginPageShowing = false
            activity.authHelper?.quitLoginPage()
            activity.startPhoneLogin()
        }
    }
}

/*
 * On click, dismisses the login page and resets both the processing flag and the auth-page
 * visibility flag to false.
 */
package com.cymezo.idpicture.ui.activity.order

import android.view.View

class CancelLoginClick(private val activity: MeiRuYanOrderDetailActivity) {
    fun handleClick(it: View) {
        MeiRuYanOrderDetailActivity.getAuthHelper(activity)?.quitLoginPage()
        MeiRuYanOrderDetailActivity.setLoginProcessing(activity, false)
        MeiRuYanOrderDetailActivity.setAuthPageVisible(activity, false)
    }
}

/*
 * Gates third-party login behind the agreement checkbox; the selecting flag is cleared and the
 * login page closed before loginWithThirdParty runs.
 */
package com.cymezo.idpicture.ui.activity.order

import android.view.View

import com.cymezo.idpicture.util.Toasts

internal class AgreeGateThirdClick(
    private val activity: OrderTuringDetailActivity
) : (View) -> Unit {
    override fun invoke(p1: View) {
        // An unchecked agreement leaves every flag and the login page untouched.
        if (!OrderTuringDetailActivity.isAgreementChecked(activity)) {
            Toasts.showToast("请同意服务条款")
            return
        }
        OrderTuringDetailActivity.setOauthSelecting(activity, false)
        OrderTuringDetailActivity.getAuthHelper(activity)?.quitLoginPage()
        OrderTuringDetailActivity.loginWithThirdParty(activity)
    }
}

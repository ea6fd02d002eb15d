/*
 * Gates phone login behind the agreement checkbox. If it is unchecked, a toast is shown and
 * nothing else changes. If it is checked, the selecting flag is cleared and the login page closed
 * before loginWithPhone runs.
 */
package com.cymezo.idpicture.ui.activity.order

import android.view.View

import com.cymezo.idpicture.util.Toasts

internal class AgreeGateLoginClick(
    private val activity: OrderTuringDetailActivity
) : (View) -> Unit {

    override fun invoke(p1: View) {
        if (!OrderTuringDetailActivity.isAgreementChecked(activity)) {
            Toasts.showToast("请同意服务条款")
            return
        }

        OrderTuringDetailActivity.setOauthSelecting(activity, false)
        OrderTuringDetailActivity.getAuthHelper(activity)?.quitLoginPage()
        OrderTuringDetailActivity.loginWithPhone(activity)
    }
}

/*
 * Gates the alternative login path behind the agreement checkbox, showing a toast and returning
 * early when it is unchecked.
 */
package com.cymezo.idpicture.ui.activity.order

import android.view.View

import com.cymezo.idpicture.util.Toasts

internal class AgreeGateOtherClick(
    private val activity: OrderTuringDetailActivity
) : (View) -> Unit {
    override fun invoke(p1: View) {
        if (!OrderTuringDetailActivity.isAgreementChecked(activity)) {
            Toasts.showToast("请同意服务条款")
            return
        }
        OrderTuringDetailActivity.setOauthSelecting(activity, false)
        // A null auth helper skips this close, but loginWithOther still runs.
        OrderTuringDetailActivity.getAuthHelper(activity)?.quitLoginPage()
        OrderTuringDetailActivity.loginWithOther(activity)
    }
}

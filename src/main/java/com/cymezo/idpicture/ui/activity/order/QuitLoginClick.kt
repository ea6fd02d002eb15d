/*
 * Dismiss click: closes the login page if an auth helper exists, then clears the selecting and
 * pending-agreement flags without starting any login.
 */
package com.cymezo.idpicture.ui.activity.order

import android.view.View

// 关闭登录页
internal class QuitLoginClick(
    private val activity: OrderTuringDetailActivity
) : (View) -> Unit {
    override fun invoke(p1: View) {
        OrderTuringDetailActivity.getAuthHelper(activity)?.quitLoginPage()
        OrderTuringDetailActivity.setOauthSelecting(activity, false)
        OrderTuringDetailActivity.setAgreementPending(activity, false)
    }
}

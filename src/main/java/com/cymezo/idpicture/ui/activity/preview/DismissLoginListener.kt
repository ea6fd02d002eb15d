/*
 * Click handler that closes the one-click login page if an auth helper exists, then clears both
 * the phone-login-in-progress flag and the auth-page-showing flag.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View

/** 退出一键登录页并重置登录状态。 */
internal class DismissLoginListener(
    private val activity: TuringNewPreviewActivity,
) : (View) -> Unit {

    override fun invoke(p1: View) {
        val authHelper = TuringNewPreviewActivity.getAuthHelper(activity)
        if (authHelper != null) authHelper.quitLoginPage()
        TuringNewPreviewActivity.setPhoneLoginInProgress(activity, false)
        TuringNewPreviewActivity.setAuthPageShowing(activity, false)
    }
}

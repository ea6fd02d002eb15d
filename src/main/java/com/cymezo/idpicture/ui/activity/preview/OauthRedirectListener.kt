/*
 * Click handler that closes the one-click login page when an auth helper exists, clears the
 * auth-page-showing and phone-login flags, and then launches OauthActivity for a result with
 * request code 1009.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

/** 退出一键登录页并打开授权登录页。 */
internal class OauthRedirectListener(
    private val activity: TuringNewPreviewActivity,
) : (View) -> Unit {

    override fun invoke(p1: View) {
        val authHelper = TuringNewPreviewActivity.getAuthHelper(activity)
        if (authHelper != null) authHelper.quitLoginPage()
        TuringNewPreviewActivity.setAuthPageShowing(activity, false)
        TuringNewPreviewActivity.setPhoneLoginInProgress(activity, false)
        val intent = Intent(activity, OauthActivity::class.java)
        activity.launchForResult(intent, 1009)
    }
}

/*
 * Click handler gated on the terms checkbox: while it is unticked it only shows a toast, and once
 * it is ticked it clears the phone-login flag, closes the one-click login page and retries phone
 * login.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View
import com.cymezo.idpicture.util.Toasts

/** 需先同意服务条款，随后退出一键登录页并重新发起手机号登录。 */
internal class AgreeTermsRetryListener(
    private val activity: TuringNewPreviewActivity,
) : (View) -> Unit {

    override fun invoke(p1: View) {
        if (!TuringNewPreviewActivity.isAgreeTermsChecked(activity)) {
            Toasts.show("请同意服务条款")
        } else {
            TuringNewPreviewActivity.setPhoneLoginInProgress(activity, false)
            val authHelper = TuringNewPreviewActivity.getAuthHelper(activity)
            // A null helper just skips closing.
            if (authHelper != null) authHelper.quitLoginPage()
            activity.retryPhoneLogin()
        }
    }
}

/*
 * Click handler that, after the agreement check passes, clears the login-page flag, quits the
 * helper's login page when a helper exists, and then starts fallback login.
 */
package com.cymezo.idpicture.ui.activity.spec

import android.view.View
import com.cymezo.idpicture.util.Toasts
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

class AgreementCheckAltClickTwo(private val activity: AITemplateActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        if (!AITemplateActivity.isAgreementChecked(activity)) {
            Toasts.show("请同意服务条款")
            return
        }
        AITemplateActivity.setLoginPageVisible(activity, false)
        // The helper may be null, so the quit is skipped and fallback login still starts.
        val helper: PhoneNumberAuthHelper? = AITemplateActivity.getAuthHelper(activity)
        if (helper != null) {
            helper.quitLoginPage()
        }
        AITemplateActivity.startFallbackLogin(activity)
    }
}

/*
 * Click handler that quits the auth helper's login page if a helper exists, clears the visible and
 * waiting flags, then opens OauthActivity through the activity's launchActivity.
 */
package com.cymezo.idpicture.ui.activity.spec

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

class QuitLoginAndOpenOauthClick(private val activity: AITemplateActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val helper: PhoneNumberAuthHelper? = AITemplateActivity.getAuthHelper(activity)
        if (helper != null) {
            helper.quitLoginPage()
        }
        AITemplateActivity.setLoginPageVisible(activity, false)
        // No agreement check is made here, so the click always reaches the launch.
        AITemplateActivity.setWaitingForLogin(activity, false)
        activity.launchActivity(Intent(activity, OauthActivity::class.java))
    }
}

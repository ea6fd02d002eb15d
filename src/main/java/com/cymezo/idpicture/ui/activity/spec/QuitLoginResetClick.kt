/*
 * Click handler that quits any login page and resets the waiting and visible flags without
 * starting another login.
 */
package com.cymezo.idpicture.ui.activity.spec

import android.view.View
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

class QuitLoginResetClick(private val activity: AITemplateActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        // A null helper skips only the quit call, and both flags are still reset.
        val helper: PhoneNumberAuthHelper? = AITemplateActivity.getAuthHelper(activity)
        if (helper != null) {
            helper.quitLoginPage()
        }
        AITemplateActivity.setWaitingForLogin(activity, false)
        AITemplateActivity.setLoginPageVisible(activity, false)
    }
}

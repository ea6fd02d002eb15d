/*
 * Click handler that closes the current login page, clears the terms-shown and login-shown flags,
 * and then opens OauthActivity for a result.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

internal class LoginPageClick(
    private val activity: NewSavePhotoActivity,
) : ((View) -> Unit) {
    override fun invoke(view: View) {
        handleClick(view)
    }
    fun handleClick(view: View) {
        // With no auth helper, the quit call is skipped, but the flags still reset and the login
        // screen still opens.
        activity.authHelper?.quitLoginPage()
        activity.isTermsShown = false
        activity.isLoginShown = false
        // Falls back to the in-app login screen; 1009 is the request code
        activity.launchForResult(Intent(activity, OauthActivity::class.java), 1009)
    }

}

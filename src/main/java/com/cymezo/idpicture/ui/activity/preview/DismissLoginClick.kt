/*
 * Click handler that closes the login page when an auth helper exists and always clears both the
 * login-shown and terms-shown flags.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View

internal class DismissLoginClick(
    private val activity: NewSavePhotoActivity,
) : ((View) -> Unit) {
    override fun invoke(view: View) {
        handleClick(view)
    }
    fun handleClick(view: View) {
        activity.authHelper?.quitLoginPage()
        activity.isLoginShown = false
        activity.isTermsShown = false
    }

}

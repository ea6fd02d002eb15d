/*
 * On tap, closes the login page and clears the activity's login-visible and guide-shown flags.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.view.View

internal class LoginPageCloseClick(private val activity: PictureEditSaveActivity) {

    fun onClick(it: View) {
        activity.authHelper?.quitLoginPage()
        activity.isLoginVisible = false
        activity.isGuideShown = false
    }
}

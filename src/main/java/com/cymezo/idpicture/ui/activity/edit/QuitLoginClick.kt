/*
 * On tap, quits the login page, clears the guide and login flags, and then opens OauthActivity.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

internal class QuitLoginClick(private val activity: PictureEditSaveActivity) {

    fun onClick(it: View) {
        activity.authHelper?.quitLoginPage()
        activity.isGuideShown = false
        activity.isLoginVisible = false
        // The edit activity is not finished here, so it stays beneath the new screen.
        activity.startActivity(Intent(activity, OauthActivity::class.java))
    }
}

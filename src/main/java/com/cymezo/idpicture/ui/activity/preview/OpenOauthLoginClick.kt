/*
 * Moves from EditSavePhotoActivity's one-tap login page to OauthActivity. It closes the page,
 * clears the visible and oauthPending flags, and then launches OauthActivity for a result, so the
 * reply comes back with request code 1009.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

class OpenOauthLoginClick(
    private val activity: EditSavePhotoActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.run {
            phoneNumberAuthHelper?.quitLoginPage()
            loginPageVisible = false
            oauthPending = false
            openIntentForResult(Intent(activity, OauthActivity::class.java), 1009)
        }
    }
}

/*
 * Click handler that closes any login page, clears the login-pending and submitting flags, and
 * then navigates from the preview activity to OauthActivity.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

class QuitLoginOpenOauthListener(private val activity: BasePreviewActivity) : (View) -> Unit {
    override fun invoke(itemView: View) {
        activity.phoneAuthHelper?.quitLoginPage()
        activity.isLoginPending = false
        activity.isSubmitting = false
        val intent = Intent(activity, OauthActivity::class.java)
        activity.navigateTo(intent)
    }
}

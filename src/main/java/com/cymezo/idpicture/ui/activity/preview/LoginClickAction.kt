/*
 * Click handler that quits the one-tap login page, clears both showing flags and then opens
 * OauthActivity for a result under request code 1009.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

internal class LoginClickAction(private val activity: ChangeSavePhotoActivity) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        activity.phoneAuthHelper?.quitLoginPage()
        activity.isOneKeyLoginShowing = false
        activity.isAuthPageShown = false
        activity.startActivityForResult(Intent(activity, OauthActivity::class.java), 1009)
    }
}

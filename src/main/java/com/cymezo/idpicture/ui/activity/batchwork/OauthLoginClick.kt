/*
 * Click handler that quits the auth login page, clears both the phone-login and login-dialog
 * flags, then opens the OAuth login activity; no agreement check is made here.
 */
package com.cymezo.idpicture.ui.activity.batchwork

import android.content.Intent
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

class OauthLoginClick(private val photoActivity: BatchSavePhotoActivity) : (android.view.View) -> Unit {
    override fun invoke(it: android.view.View) {
        photoActivity.mAuthHelper?.quitLoginPage();
        photoActivity.isPhoneLoginShowing = false;
        photoActivity.mLoginDialogShowing = false;
        photoActivity.launchActivity(Intent(photoActivity, OauthActivity::class.java));
    }
}

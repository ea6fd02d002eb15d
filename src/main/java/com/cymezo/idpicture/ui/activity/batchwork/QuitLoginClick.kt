/*
 * Click handler that dismisses the login UI by clearing the dialog flag, quitting the auth page
 * and clearing the phone-login flag.
 */
package com.cymezo.idpicture.ui.activity.batchwork

class QuitLoginClick(private val photoActivity: BatchSavePhotoActivity) : (android.view.View) -> Unit {
    override fun invoke(it: android.view.View) {
        photoActivity.mLoginDialogShowing = false;
        photoActivity.mAuthHelper?.quitLoginPage();
        photoActivity.isPhoneLoginShowing = false;
    }
}

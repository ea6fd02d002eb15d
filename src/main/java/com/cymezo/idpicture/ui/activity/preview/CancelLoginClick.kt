/*
 * Dismisses EditSavePhotoActivity's login page: it marks the page hidden, quits it through the
 * auth helper if present, and clears oauthPending.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View

class CancelLoginClick(
    private val activity: EditSavePhotoActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.run {
            loginPageVisible = false
            phoneNumberAuthHelper?.quitLoginPage()
            oauthPending = false
        }
    }
}

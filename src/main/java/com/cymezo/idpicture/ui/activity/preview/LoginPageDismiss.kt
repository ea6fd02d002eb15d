/*
 * Click handler that closes the auth login page and clears the activity's loginPageOpen and
 * loading flags.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View

internal class LoginPageDismiss(
    private val activity: ResizeSaveActivity,
) : (View) -> Unit {

    override fun invoke(it: View) {
        // If authHelper is null, only the two flags are reset.
        activity.authHelper?.quitLoginPage()
        activity.loginPageOpen = false
        activity.loading = false
    }
}

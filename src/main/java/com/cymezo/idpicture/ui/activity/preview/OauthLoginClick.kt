/*
 * Click handler that closes the auth login page, clears the loginPageOpen and loading flags, then
 * opens OauthActivity through the activity's launch-for-result helper.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

internal class OauthLoginClick(
    private val activity: ResizeSaveActivity,
) : (View) -> Unit {

    override fun invoke(it: View) {
        activity.authHelper?.quitLoginPage()
        activity.loginPageOpen = false
        activity.loading = false
        // 1009 is the request code passed with this launch.
        activity.launchActivityForResult(
            Intent(activity, OauthActivity::class.java),
            1009
        )
    }
}

/*
 * Click handler that clears loading and verifying state, quits the auth login page, and opens
 * OauthActivity for a result, with no agreement check.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

internal class OpenOauthClick(private val activity: TuringPreviewActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.setLoginLoading(false)
        activity.getAuthHelper()?.quitLoginPage()
        activity.setVerifying(false)
        // The result returns tagged with request code 1009, which the activity's result handling
        // must check for.
        activity.launchForResult(Intent(activity, OauthActivity::class.java), 1009)
    }
}

/*
 * Click handler that skips the agreement check, clears the login loading flag, closes any auth
 * page and marks it as not showing. It then launches OauthActivity for a result.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

class OauthLoginAction(private val activity: SavePhotoActivity) : (View) -> Unit {
    fun onClick(view: View) {
        SavePhotoActivity.setLoginLoading(activity, false)

        // When getAuthHelper returns null, the page close is skipped and the remaining steps still
        // run.
        SavePhotoActivity.getAuthHelper(activity)?.quitLoginPage()
        SavePhotoActivity.setAuthPageShowing(activity, false)
        activity.launchForResult(Intent(activity, OauthActivity::class.java), 1009)
    }

    override fun invoke(view: View) = onClick(view)
}

/*
 * Click handler that closes the login page and clears the pending and showing flags. It then
 * starts OauthActivity for a result, using request code 1009.
 */
package com.cymezo.idpicture.ui.activity.order

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

internal class OauthClickAction(
    private val activity: OrderBatchDetailActivity,
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.authHelper?.quitLoginPage()
        activity.loginPending = false
        activity.loginPageShowing = false
        activity.launchForResult(Intent(activity, OauthActivity::class.java), 1009)
    }
}

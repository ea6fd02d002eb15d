/*
 * Click handler that marks the auth page hidden, quits the login page, clears the pending-login
 * flag and opens OauthActivity.
 */
package com.cymezo.idpicture.ui.activity.team

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

internal class QuitLoginAndOpenOauth(private val activity: TeamNewActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        // 关闭授权页
        TeamNewActivity.setAuthPageShown(activity, false)
        // Skipped when getAuthHelper returns null, and the flags are still updated.
        TeamNewActivity.getAuthHelper(activity)?.quitLoginPage()
        TeamNewActivity.setLoginPending(activity, false)
        val intent = Intent(activity, OauthActivity::class.java)
        activity.openActivity(intent)
    }
}

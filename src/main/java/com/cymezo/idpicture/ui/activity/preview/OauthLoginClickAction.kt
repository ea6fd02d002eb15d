/*
 * Closes the auth login page and clears both login flags, then opens OauthActivity through the
 * activity's openActivity helper.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

/**
 * 退出授权登录页并打开 [OauthActivity]
 */
class OauthLoginClickAction(private val activity: CartoonSaveActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        activity.getAuthHelper()?.quitLoginPage()
        activity.setLoginPageShown(false)
        activity.setLoginInProgress(false)
        // The flags are cleared before navigating, so the new screen starts with no login marked
        // in progress.
        activity.openActivity(Intent(activity, OauthActivity::class.java))
    }
}

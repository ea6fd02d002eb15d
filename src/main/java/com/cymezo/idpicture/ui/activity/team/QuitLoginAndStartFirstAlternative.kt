/*
 * Click handler that hides the auth page, quits login, then starts the first alternative login.
 */
package com.cymezo.idpicture.ui.activity.team

import android.view.View

internal class QuitLoginAndStartFirstAlternative(private val activity: TeamNewActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        // 关闭授权页
        TeamNewActivity.setAuthPageShown(activity, false)
        // Skipped if getAuthHelper returns null, and the alternative still starts.
        TeamNewActivity.getAuthHelper(activity)?.quitLoginPage()
        TeamNewActivity.startFirstAlternativeLogin(activity)
    }
}

/*
 * Click handler that only dismisses the login page and resets the shown and pending flags, with no
 * navigation afterwards.
 */
package com.cymezo.idpicture.ui.activity.team

import android.view.View

internal class QuitLoginOnly(private val activity: TeamNewActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        // 仅仅关闭授权页
        TeamNewActivity.setAuthPageShown(activity, false)
        TeamNewActivity.getAuthHelper(activity)?.quitLoginPage()
        TeamNewActivity.setLoginPending(activity, false)
    }
}

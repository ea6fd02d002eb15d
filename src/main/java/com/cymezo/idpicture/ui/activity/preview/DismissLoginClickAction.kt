/*
 * Closes the auth login page, then clears the page-shown and login-in-progress flags; the flags
 * reset even without an auth helper.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View

/**
 * 退出授权登录页
 */
class DismissLoginClickAction(private val activity: CartoonSaveActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        activity.getAuthHelper()?.quitLoginPage()
        activity.setLoginPageShown(false)
        activity.setLoginInProgress(false)
    }
}

/*
 * Routes a tap on the auth login option into the edit activity's auth login flow.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.view.View
import com.cymezo.idpicture.util.Toasts

internal class AgreedAuthLoginClick(private val activity: PictureEditSaveActivity) {

    fun onClick(it: View) {
        // Without agreement only a toast shows, and the login state stays unchanged.
        if (!activity.isAgreed()) {
            Toasts.show("请同意服务条款")
            return
        }
        activity.isLoginVisible = false
        activity.authHelper?.quitLoginPage()
        activity.startAuthLogin()
    }
}

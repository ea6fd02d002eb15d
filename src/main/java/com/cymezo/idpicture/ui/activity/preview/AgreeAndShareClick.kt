/*
 * Click handler that, when the terms are agreed, closes the login page, clears the login-shown
 * flag and starts sharing; otherwise it only shows a toast.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View
import com.cymezo.idpicture.util.Toasts

internal class AgreeAndShareClick(
    private val activity: NewSavePhotoActivity,
) : ((View) -> Unit) {
    override fun invoke(view: View) {
        handleClick(view)
    }
    fun handleClick(view: View) {
        if (!activity.isTermsAgreed) {
            Toasts.show("请同意服务条款")
            return
        }
        activity.isLoginShown = false
        activity.authHelper?.quitLoginPage()
        activity.startShare()
    }

}

/*
 * Click handler: if the agreement is unchecked it toasts a prompt to accept the service terms and
 * stops; otherwise it clears the login-showing flag, quits the login page and calls
 * onSecondAgreed.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View
import com.cymezo.idpicture.util.Toasts

internal class AgreeSecondAction(private val activity: ChangeSavePhotoActivity) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        if (!activity.isAgreementChecked) {
            Toasts.show("请同意服务条款")
            return
        }
        activity.isOneKeyLoginShowing = false
        activity.phoneAuthHelper?.quitLoginPage()
        activity.onSecondAgreed()
    }
}

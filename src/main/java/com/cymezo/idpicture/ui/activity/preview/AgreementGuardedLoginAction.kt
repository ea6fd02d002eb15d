/*
 * Click handler that gates phone login behind the agreement checkbox. When the box is checked, it
 * clears the login loading flag, closes any auth page, then calls startPhoneLogin.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View
import com.cymezo.idpicture.util.Toasts

class AgreementGuardedLoginAction(private val activity: SavePhotoActivity) : (View) -> Unit {
    fun onClick(view: View) {
        // An unchecked agreement shows a toast and returns before any state changes.
        if (!SavePhotoActivity.isAgreementChecked(activity)) {
            Toasts.showToast("请同意服务条款")
            return
        }

        SavePhotoActivity.setLoginLoading(activity, false)

        SavePhotoActivity.getAuthHelper(activity)?.quitLoginPage()
        SavePhotoActivity.startPhoneLogin(activity)
    }

    override fun invoke(view: View) = onClick(view)
}

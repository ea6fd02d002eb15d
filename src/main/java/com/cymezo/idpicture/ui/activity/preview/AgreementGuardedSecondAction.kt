/*
 * Click handler that gates login behind the agreement checkbox. When the box is checked, it clears
 * the login loading flag, closes any auth page, then calls startWeiboLogin.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View
import com.cymezo.idpicture.util.Toasts

class AgreementGuardedSecondAction(private val activity: SavePhotoActivity) : (View) -> Unit {
    fun onClick(view: View) {
        // An unchecked agreement shows a toast and returns before any state changes.
        if (!SavePhotoActivity.isAgreementChecked(activity)) {
            Toasts.showToast("请同意服务条款")
            return
        }

        SavePhotoActivity.setLoginLoading(activity, false)

        SavePhotoActivity.getAuthHelper(activity)?.quitLoginPage()
        SavePhotoActivity.startWeiboLogin(activity)
    }

    override fun invoke(view: View) = onClick(view)
}

/*
 * Starts Weibo login on click only if the agreement is checked; otherwise only a toast is shown.
 */
package com.cymezo.idpicture.ui.activity.batchwork

import com.cymezo.idpicture.util.Toasts

class AgreementGatedClickThree(private val photoActivity: BatchSavePhotoActivity) : (android.view.View) -> Unit {
    override fun invoke(it: android.view.View) {
        if (!photoActivity.isAgreementChecked) {
            Toasts.show("请同意服务条款");
        } else {
            // The dialog flag is cleared and the auth page quit before Weibo login begins.
            photoActivity.mLoginDialogShowing = false;
            photoActivity.mAuthHelper?.quitLoginPage();
            photoActivity.startWeiboLogin();
        }
    }
}

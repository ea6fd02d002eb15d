/*
 * Agreement-gated click handler that closes the auth login page and hands off to startOtherLogin;
 * without agreement it only shows a toast.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View
import com.cymezo.idpicture.util.Toasts

internal class AgreementRequiredSubmitClick(private val activity: TuringPreviewActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        if (!activity.isAgreementChecked()) {
            Toasts.show("请同意服务条款")
            return
        }
        activity.setLoginLoading(false)
        activity.getAuthHelper()?.quitLoginPage()
        activity.startOtherLogin()
    }
}

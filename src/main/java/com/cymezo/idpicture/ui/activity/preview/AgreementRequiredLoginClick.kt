/*
 * Click handler gated on the agreement box: if it is unchecked, only a toast appears; if checked,
 * the login page closes and startLoginFlow begins.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View
import com.cymezo.idpicture.util.Toasts

internal class AgreementRequiredLoginClick(private val activity: TuringPreviewActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        if (!activity.isAgreementChecked()) {
            Toasts.show("请同意服务条款")
            return
        }
        activity.setLoginLoading(false)
        activity.getAuthHelper()?.quitLoginPage()
        activity.startLoginFlow()
    }
}

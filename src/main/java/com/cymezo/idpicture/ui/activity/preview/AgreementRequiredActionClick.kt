/*
 * Click handler that starts phone login only when the agreement is checked; otherwise it shows a
 * toast and changes nothing.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View
import com.cymezo.idpicture.util.Toasts

internal class AgreementRequiredActionClick(private val activity: TuringPreviewActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        if (!activity.isAgreementChecked()) {
            Toasts.show("请同意服务条款")
            return
        }
        // Loading is cleared and the auth login page quit before startPhoneLogin runs;
        // quitLoginPage is skipped when getAuthHelper returns null.
        activity.setLoginLoading(false)
        activity.getAuthHelper()?.quitLoginPage()
        activity.startPhoneLogin()
    }
}

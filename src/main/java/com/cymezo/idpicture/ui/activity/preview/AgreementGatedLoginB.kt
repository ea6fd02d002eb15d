/*
 * Click handler that starts the activity's onLoginWechat flow, but only once the activity's
 * agreement flag is set.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View
import com.cymezo.idpicture.util.Toasts

internal class AgreementGatedLoginB(
    private val activity: ResizeSaveActivity,
) : (View) -> Unit {

    override fun invoke(it: View) {
        // If the agreement is unchecked, a toast is shown and nothing else changes, so the login
        // page stays open.
        if (!activity.isAgreementChecked) {
            Toasts.show("请同意服务条款")
            return
        }

        activity.loading = false
        activity.authHelper?.quitLoginPage()
        activity.onLoginWechat()
    }
}

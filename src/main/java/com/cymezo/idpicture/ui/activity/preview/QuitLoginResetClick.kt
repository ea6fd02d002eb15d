/*
 * Click handler that quits the auth helper's login page if one exists and clears the loading and
 * verifying flags, starting no other flow.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View

internal class QuitLoginResetClick(private val activity: TuringPreviewActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.getAuthHelper()?.quitLoginPage()
        activity.setLoginLoading(false)
        activity.setVerifying(false)
    }
}

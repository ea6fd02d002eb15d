/*
 * Cancel handler that closes the login page and clears both loginPageShowing and loginPending on
 * the activity, without starting any login.
 */
package com.cymezo.idpicture.ui.activity.order

import android.view.View

internal class LoginCancelAction(
    private val activity: OrderBatchDetailActivity,
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.authHelper?.quitLoginPage()
        activity.loginPageShowing = false
        activity.loginPending = false
    }
}

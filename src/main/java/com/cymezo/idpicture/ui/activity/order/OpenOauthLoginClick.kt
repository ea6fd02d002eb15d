/*
 * Click handler that closes the login page, clears the pending-agreement and selecting flags, and
 * opens OauthActivity through startForResult with request code 1009.
 */
package com.cymezo.idpicture.ui.activity.order

import android.content.Intent
import android.view.View

import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

internal class OpenOauthLoginClick(
    private val activity: OrderTuringDetailActivity
) : (View) -> Unit {
    override fun invoke(p1: View) {
        // Unlike the agreement-gated clicks, no checkbox check happens here.
        OrderTuringDetailActivity.getAuthHelper(activity)?.quitLoginPage()
        OrderTuringDetailActivity.setAgreementPending(activity, false)
        OrderTuringDetailActivity.setOauthSelecting(activity, false)
        activity.startForResult(Intent(activity, OauthActivity::class.java), 1009)
    }
}

/*
 * Receives the gateway-auth pre-login token callbacks and ignores both success and failure.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.mobile.auth.gatewayauth.PreLoginResultListener

class PreLoginListener : PreLoginResultListener {
    override fun onTokenFailed(
        code: String?,
        p1: String?,
    ) = Unit

    override fun onTokenSuccess(p0: String?) = Unit
}

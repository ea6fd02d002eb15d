/*
 * Pre-login result listener whose token success and failure callbacks both ignore what they
 * receive.
 */
package com.cymezo.idpicture.ui.activity.main

import com.mobile.auth.gatewayauth.PreLoginResultListener

class PreLoginCallback : PreLoginResultListener {
    override fun onTokenSuccess(token: String?) {}

    override fun onTokenFailed(code: String?, message: String?) {}
}

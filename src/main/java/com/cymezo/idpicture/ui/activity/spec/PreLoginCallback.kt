/*
 * Pre-login listener that ignores both outcomes, so its success and failure callbacks do nothing
 * with their arguments.
 */
package com.cymezo.idpicture.ui.activity.spec

import com.mobile.auth.gatewayauth.PreLoginResultListener

class PreLoginCallback : PreLoginResultListener {
    override fun onTokenSuccess(accessCode: String?) {}
    override fun onTokenFailed(accessCode: String?, fallbackMsg: String?) {}
}

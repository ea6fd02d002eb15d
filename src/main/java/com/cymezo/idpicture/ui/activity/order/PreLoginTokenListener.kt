/*
 * Pre-login token listener whose success and failure callbacks both ignore their arguments.
 */
package com.cymezo.idpicture.ui.activity.order

import com.mobile.auth.gatewayauth.PreLoginResultListener

internal class PreLoginTokenListener : PreLoginResultListener {
    override fun onTokenFailed(p0: String?, p1: String?) {}

    override fun onTokenSuccess(p0: String?) {}
}

/*
 * Pre-login result listener whose success and failure callbacks both ignore their arguments.
 */
package com.cymezo.idpicture.ui.activity.batchwork

class EmptyPreLoginListener : com.mobile.auth.gatewayauth.PreLoginResultListener {
    override fun onTokenFailed(code: String?, msg: String?) {
        // Do nothing
    }

    override fun onTokenSuccess(paramString: String?) {
        // Do nothing
    }
}

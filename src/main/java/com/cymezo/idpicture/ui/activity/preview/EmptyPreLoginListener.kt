package com.cymezo.idpicture.ui.activity.preview

import com.mobile.auth.gatewayauth.PreLoginResultListener

/**
 * Both token callbacks are empty, so pre-login results are dropped.
 */
class EmptyPreLoginListener : PreLoginResultListener {
    override fun onTokenSuccess(token: String?) {
    }

    override fun onTokenFailed(token: String?, error: String?) {
    }
}

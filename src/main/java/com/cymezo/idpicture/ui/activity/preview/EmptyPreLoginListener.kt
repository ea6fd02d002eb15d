package com.cymezo.idpicture.ui.activity.preview

import com.mobile.auth.gatewayauth.PreLoginResultListener

/**
 * Both token callbacks are empty, so pre-login results are dropped.
 * Pre-login outcomes are ignored: both token success and failure do nothing.
 * Both pre-login outcomes are ignored; token success and failure are discarded.
 */
class EmptyPreLoginListener internal constructor() : PreLoginResultListener {
    override fun onTokenSuccess(token: String?) {
        // nothing to do
    }

    override fun onTokenFailed(token: String?, error: String?) {
        // nothing to do
    }
}

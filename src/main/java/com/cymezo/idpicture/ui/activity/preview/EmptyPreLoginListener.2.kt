package com.cymezo.idpicture.ui.activity.preview

import com.mobile.auth.gatewayauth.PreLoginResultListener

/**
 * Pre-login outcomes are ignored: both token success and failure do nothing.
 */
class EmptyPreLoginListener internal constructor() : PreLoginResultListener {
    override fun onTokenFailed(p0: String?, p1: String?) {
        // nothing to do
    }

    override fun onTokenSuccess(p0: String?) {
        // nothing to do
    }
}

package com.cymezo.idpicture.ui.activity.preview

import com.mobile.auth.gatewayauth.PreLoginResultListener

/**
 * Pre-login success and failure are both ignored, and token and error strings are dropped.
 * Pre-login listener that ignores both token success and failure.
 */
class EmptyPreLoginResultListener : PreLoginResultListener {
    override fun onTokenSuccess(p0: String?) {
    }

    override fun onTokenFailed(p0: String?, p1: String?) {
    }
}

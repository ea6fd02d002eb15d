package com.cymezo.idpicture.ui.activity.order

import com.mobile.auth.gatewayauth.PreLoginResultListener

/**
 * Both callbacks ignore their arguments, so pre-login success and failure change nothing.
 */
class PreLoginListener():PreLoginResultListener {
    override fun onTokenSuccess(p0: String?) {

    }

    override fun onTokenFailed(p0: String?, p1: String?) {

    }
}

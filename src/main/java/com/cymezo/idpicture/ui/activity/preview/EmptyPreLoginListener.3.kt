package com.cymezo.idpicture.ui.activity.preview

import com.mobile.auth.gatewayauth.PreLoginResultListener

/**
 * Both pre-login outcomes are ignored; token success and failure are discarded.
 */
class EmptyPreLoginListener internal constructor() : PreLoginResultListener {
    override fun onTokenFailed(
        vendor: String?,
        message: String?,
    ) = Unit

    override fun onTokenSuccess(vendor: String?) = Unit
}

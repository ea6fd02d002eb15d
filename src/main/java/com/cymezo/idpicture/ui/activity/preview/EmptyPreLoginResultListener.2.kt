package com.cymezo.idpicture.ui.activity.preview

import com.mobile.auth.gatewayauth.PreLoginResultListener

/**
 * Pre-login listener that ignores both token success and failure.
 */
internal class EmptyPreLoginResultListener : PreLoginResultListener {
    override fun onTokenSuccess(vendor: String?) = Unit

    override fun onTokenFailed(vendor: String?, error: String?) = Unit
}

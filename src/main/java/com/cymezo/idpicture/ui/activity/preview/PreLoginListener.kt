package com.cymezo.idpicture.ui.activity.preview

import com.mobile.auth.gatewayauth.PreLoginResultListener

/**
 * The pre-login result is ignored, so success and failure both do nothing.
 */
internal class PreLoginListener : PreLoginResultListener {
    override fun onTokenSuccess(vendor: String?) {
    }

    override fun onTokenFailed(vendor: String?, ret: String?) {
    }
}

package com.cymezo.idpicture.ui.activity.preview

import com.mobile.auth.gatewayauth.PreLoginResultListener

/**
 * The pre-login result is ignored, so success and failure both do nothing.
 * Both outcomes are ignored, so pre-login results never reach the caller.
 */
internal class PreLoginListener : PreLoginResultListener {
    override fun onTokenSuccess(vendor: String?) { /* 预登成功 */
    }

    override fun onTokenFailed(vendor: String?, ret: String?) {
        /* 预登失败 */
    }
}

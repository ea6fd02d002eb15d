package com.cymezo.idpicture.ui.activity.preview

import com.mobile.auth.gatewayauth.PreLoginResultListener

/**
 * Both outcomes are ignored, so pre-login results never reach the caller.
 */
class PreLoginListener : PreLoginResultListener {
    override fun onTokenSuccess(vendor: String?) { /* 预登成功 */
    }

    override fun onTokenFailed(vendor: String?, msg: String?) {
        /* 预登失败 */
    }
}

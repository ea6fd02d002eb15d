package com.cymezo.idpicture.ui.activity.order

import com.mobile.auth.gatewayauth.PreLoginResultListener

/**
 * Both callbacks ignore their results, so pre-fetch outcome changes nothing.
 * Both callbacks ignore their arguments, so pre-login success and failure change nothing.
 */
class PreLoginListener():PreLoginResultListener {
    // 预取号成功
    override fun onTokenSuccess(vendor: String?) {
    }

    // 预取号失败
    override fun onTokenFailed(vendor: String?, ret: String?) {
    }
}

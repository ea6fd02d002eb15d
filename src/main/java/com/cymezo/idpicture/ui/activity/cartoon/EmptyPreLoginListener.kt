/*
 * Pre-login listener whose success and failure callbacks both just return Unit, discarding the
 * vendor and error code.
 */
package com.cymezo.idpicture.ui.activity.cartoon

import com.mobile.auth.gatewayauth.PreLoginResultListener

/** 一键登录预取号回调，不处理成功或失败结果。 */
class EmptyPreLoginListener : PreLoginResultListener {
    override fun onTokenSuccess(vendor: String?) = Unit

    override fun onTokenFailed(vendor: String?, errorCode: String?) = Unit
}

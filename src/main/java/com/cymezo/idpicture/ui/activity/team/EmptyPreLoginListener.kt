/*
 * Pre-login result listener that discards every outcome, because both token callbacks return Unit
 * and do nothing.
 */
package com.cymezo.idpicture.ui.activity.team

import com.mobile.auth.gatewayauth.PreLoginResultListener

class EmptyPreLoginListener internal constructor() : PreLoginResultListener {
    override fun onTokenFailed(p0: String?, p1: String?) = Unit
    override fun onTokenSuccess(p0: String?) = Unit
}

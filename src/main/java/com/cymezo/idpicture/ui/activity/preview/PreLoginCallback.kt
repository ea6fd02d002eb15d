/*
 * Pre-login result listener whose token success and failure callbacks both do nothing with their
 * arguments.
 */
package com.cymezo.idpicture.ui.activity.preview

import com.mobile.auth.gatewayauth.PreLoginResultListener

internal class PreLoginCallback : PreLoginResultListener {
    override fun onTokenSuccess(accessToken: String?) {
    }

    override fun onTokenFailed(jsonString: String?, prefetchResult: String?) {
    }
}

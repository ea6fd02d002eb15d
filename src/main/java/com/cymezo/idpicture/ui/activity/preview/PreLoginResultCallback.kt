/*
 * Gateway auth pre-login listener with empty success and failure callbacks, so pre-login can be
 * requested without handling its outcome.
 */
package com.cymezo.idpicture.ui.activity.preview

import com.mobile.auth.gatewayauth.PreLoginResultListener

// Pre-login results are ignored.
internal class PreLoginResultCallback : PreLoginResultListener {
    override fun onTokenSuccess(p0: String?) {}
    override fun onTokenFailed(p0: String?, p1: String?) {}
}

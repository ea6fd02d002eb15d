package com.cymezo.idpicture.util

/**
 * The WeChat sign-in under way: the transaction and state of the request sent to WeChat, which
 * WXEntryActivity matches against WeChat's answer, and the callback that gets the outcome once
 * the code has been traded for a token.
 */
object LoginHolder {

    var transaction: String? = null

    var state: String? = null

    var callback: Callback? = null

    interface Callback {
        fun onLogin(platform: String, uid: String, accessToken: String)

        fun onError(message: String)
    }
}

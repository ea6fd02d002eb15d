/*
 * Signals an HTTP error response, carrying the status code, the parsed error body and the request
 * URL.
 */
package com.cymezo.idpicture.http

import com.cymezo.idpicture.bean.Error

class HttpException(
        val code: Int,
        val error: Error?,
        private val requestUrl: String
) : RuntimeException() {

    override val message: String?
        get() = error?.message

    override fun getLocalizedMessage(): String =
            if (error == null) "no message" else error.message + " " + requestUrl
}

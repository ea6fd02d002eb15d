/*
 * Wraps a lower-level failure with a user-facing message; the localized form also appends the
 * cause's message.
 */
package com.cymezo.idpicture.http

class NetworkException(private val errorMessage: String, val error: Throwable) : RuntimeException() {
    override val message: String?
        get() = errorMessage

    override fun getLocalizedMessage(): String = errorMessage + " " + error.message
}

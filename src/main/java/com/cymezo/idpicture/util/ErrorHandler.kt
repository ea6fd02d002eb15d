package com.cymezo.idpicture.util

/**
 * Errors of background requests that show nothing to the user are only logged; showMessage
 * toasts the text.
 */
object ErrorHandler {

    @JvmStatic
    fun handle(e: Throwable) = Logger.logError(e)

    @JvmStatic
    fun handle(message: String?) = Logger.logError(message)

    @JvmStatic
    fun showMessage(message: String?) = Toasts.showShort(message)

    @JvmStatic
    fun setInviteCode(code: String) = Logger.log("invite code $code")
}

/*
 * Three singleton outcomes, so a when covering all three needs no else.
 */
package com.cymezo.idpicture.ui.activity.pay

sealed class PayResult {
    object Success : PayResult()
    object Failed : PayResult()
    object Cancelled : PayResult()
}

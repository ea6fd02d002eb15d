/*
 * Wraps one optional OrderFeedback, which stays null unless one is supplied.
 */
package com.cymezo.idpicture.bean

data class OrderFeedbackResult(
        val feedback: OrderFeedback? = null
)

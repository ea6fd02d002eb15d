package com.cymezo.idpicture.bean.photo

/**
 * Applies a discount code to an order.
 */
class codeBody(
    val code: String,
    val orderId: Int
)

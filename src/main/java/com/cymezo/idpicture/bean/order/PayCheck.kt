package com.cymezo.idpicture.bean.order

/**
 * Asks the server to take or confirm a payment of the given type ("purse", "tenpay", ...).
 */
class PayCheck(
    val type: String,
    val code: String? = null
)

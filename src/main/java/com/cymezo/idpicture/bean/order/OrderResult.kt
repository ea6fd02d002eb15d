package com.cymezo.idpicture.bean.order

/**
 * Answer of an order request: the order as it is now.
 */
class OrderResult(
    val order: Order
) {
    fun get(): Order = order
}

package com.cymezo.idpicture.bean.photo

import com.cymezo.idpicture.bean.order.Order

/**
 * The order repriced after a discount code.
 */
class codeRespon(
    val order: Order
) {
    fun get(): Order = order
}

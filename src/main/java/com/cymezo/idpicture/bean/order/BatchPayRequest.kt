package com.cymezo.idpicture.bean.order

/**
 * Body of a request to pay several unpaid orders as one batch order.
 */
class BatchPayRequest(val orderIds: List<Int>) {
    companion object {
        @JvmStatic
        fun of(orderIds: List<Int>) = BatchPayRequest(orderIds)
    }
}

package com.cymezo.idpicture.bean.order

/**
 * An order after promotion codes were taken off it: what is left to pay and the codes used.
 */
class BatchOrderResult(
    val orderId: Int,
    val payMoney: Int,
    val codes: List<String>
)

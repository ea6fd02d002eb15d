package com.cymezo.idpicture.bean.order

/**
 * The promotion codes to take off an unpaid order.
 */
class OrderCodeResult(
    val orderId: Int,
    val codes: List<String>
)

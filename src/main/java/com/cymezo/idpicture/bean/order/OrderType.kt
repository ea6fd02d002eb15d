package com.cymezo.idpicture.bean.order

/**
 * Which kind of order an upload is for: "storage" or "printing".
 */
class OrderType(
    val type: String
)

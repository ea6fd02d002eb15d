package com.cymezo.idpicture.bean

/**
 * A promotion code of the user: price is what it takes off, in cents; status is "using" while it
 * can still be used, "used" once an order was paid with it.
 */
class Code(
    val code: String,
    val status: String,
    val price: Int
)

package com.cymezo.idpicture.bean

/**
 * One purse log entry. type "in" is a top-up, anything else a purchase; amount is in cents.
 */
class Log(
    val amount: Long,
    val datetime: String,
    val type: String?
)

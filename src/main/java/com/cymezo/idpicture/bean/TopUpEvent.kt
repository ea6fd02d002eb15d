package com.cymezo.idpicture.bean

/**
 * A recharge package or offer. Amounts are in cents: price is what the user pays, amount what the
 * purse gets and total the list value. value, message and hint describe a limited offer.
 */
class TopUpEvent(
    val id: Int,
    val type: String?,
    val title: String?,
    val price: Long,
    val amount: Long,
    val total: Long,
    val value: Int?,
    val message: String?,
    val hint: String?
)

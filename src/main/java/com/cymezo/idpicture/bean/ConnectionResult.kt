package com.cymezo.idpicture.bean

/**
 * The account connected to this device: its purse, the recharge packages and the current offer.
 */
class ConnectionResult(
    val code: Int?,
    val message: String?,
    val purse: Purse?,
    val events: List<TopUpEvent>?,
    val event: TopUpEvent?
)

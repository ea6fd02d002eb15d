package com.cymezo.idpicture.bean

/**
 * The account connected to this device: its purse, the recharge packages and the current offer.
 * A phone sign-in that needs a texted code answers with no purse, flag "code_sent" and the detail.
 */
class ConnectionResult(
    val code: Int?,
    val message: String?,
    val flag: String?,
    val detail: String?,
    val purse: Purse?,
    val events: List<TopUpEvent>?,
    val event: TopUpEvent?
)

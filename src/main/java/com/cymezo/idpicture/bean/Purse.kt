package com.cymezo.idpicture.bean

/**
 * The user's purse. balance is in cents.
 */
class Purse(
    val id: Int,
    val balance: Long,
    val name: String?,
    val nickname: String?,
    val avatar: String?
)

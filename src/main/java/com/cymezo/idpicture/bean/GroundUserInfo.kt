package com.cymezo.idpicture.bean

/**
 * A member of a group buy.
 */
class GroundUserInfo(
    val nickname: String,
    val avatar: String?
)

package com.cymezo.idpicture.bean

/**
 * A group buy: the leader's invite code and the members, the leader first (empty before the group
 * is started).
 */
class GroundBuyRespone(
    val inviteCode: String,
    val userList: List<GroundUserInfo>
)

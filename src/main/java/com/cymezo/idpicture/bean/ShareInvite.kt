package com.cymezo.idpicture.bean

/**
 * The user's invite code, the promotion codes earned by inviting, and the group it leads.
 */
class ShareInvite(
    val inviteCode: String,
    val codes: List<Code>?,
    val userList: List<GroundUserInfo>?
)

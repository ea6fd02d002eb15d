package com.cymezo.idpicture.bean

/**
 * Body of a third-party login: the platform ("wechat", "qq", ...), its access token and the user id
 * on that platform.
 */
class LoginPost(
    val type: String,
    val accessToken: String,
    val uid: String
)

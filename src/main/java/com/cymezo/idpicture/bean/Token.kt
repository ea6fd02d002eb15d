package com.cymezo.idpicture.bean

/**
 * Answer of the device login: the token sent back in the Authorization header.
 */
class Token(
    val token: String
)

package com.cymezo.idpicture.bean

/**
 * Body of a non-2xx response: the text shown to the user and the server's own code, if any.
 */
class Error(
    val message: String,
    val code: Int?
)

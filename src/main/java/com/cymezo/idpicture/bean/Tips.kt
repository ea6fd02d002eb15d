package com.cymezo.idpicture.bean

/**
 * The announcement shown at start. url may be null or empty, then there is no link.
 */
class Tips(
    val id: String,
    val title: String,
    val body: String,
    val url: String?
)

package com.cymezo.idpicture.bean

/**
 * The distribution channel the app reports in its User-Agent.
 */
class Channel(
    val value: String
)

package com.cymezo.idpicture.bean

/**
 * A phone number read from the online configuration.
 */
class Phone(
    val number: String
)

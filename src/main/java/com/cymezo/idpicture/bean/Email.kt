package com.cymezo.idpicture.bean

/**
 * Address the photos of an order are mailed to.
 */
class Email(
    val email: String
)

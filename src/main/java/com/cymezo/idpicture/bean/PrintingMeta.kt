package com.cymezo.idpicture.bean

/**
 * What the printing page asks for a print order: the customer's name, the print method (the
 * number of prints the page chose) and the customer's phone.
 */
class PrintingMeta(
    val name: String,
    val printMethod: String,
    val clientPhone: String
)

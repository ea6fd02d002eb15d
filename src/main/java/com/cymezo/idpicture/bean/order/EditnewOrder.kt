package com.cymezo.idpicture.bean.order

/**
 * A stored-photo order of a photo made from a template: template is the template photo's key on
 * the server, price the template's price in cents.
 */
class EditnewOrder(
    val template: String?,
    val price: Int
)

package com.cymezo.idpicture.bean.order

/**
 * A stored-photo order of a photo made from a template: template is the template photo's key on
 * the server.
 */
class EditnewOrder(
    val template: String?
)

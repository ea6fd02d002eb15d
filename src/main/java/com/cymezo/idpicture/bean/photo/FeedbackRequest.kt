/*
 * Request body for photo feedback that carries only a single quantity field.
 */
package com.cymezo.idpicture.bean.photo

class FeedbackRequest(
    val quantity: Int
)

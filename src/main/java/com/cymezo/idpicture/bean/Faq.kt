package com.cymezo.idpicture.bean

/**
 * A question customers often ask, with its answer.
 */
class Faq(
    val question: String,
    val answer: String
)

/**
 * The FAQ list the server answers, in the order to show.
 */
class Faqs(
    val items: List<Faq>
)

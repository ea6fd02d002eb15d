package com.cymezo.idpicture.bean

/**
 * Answer of a cut. code must be 200, else message says what went wrong. key names the uploaded
 * photo for later calls, imageUrl and maskUrl point at the cut-out person and its mask, imageKey
 * names the final image of an order.
 */
class CutResponse(
    val code: Int,
    val message: String?,
    val key: String?,
    val imageUrl: String?,
    val maskUrl: String?,
    val imageKey: String?,
    val beauty: Beauty
) {
    /**
     * The photo prepared for beautifying, as base64, and the beauty version it was made with.
     */
    class Beauty(
        val originResult: String,
        val version: Int
    )

    /** Of a refined cut-out: the url of the cut-out person, its mask's key and the cut's id. */
    val image: String? = null
    val maskKey: String? = null
    val cutId: String? = null

    override fun toString(): String =
        "CutResponse(code=$code, message=$message, key=$key, imageUrl=$imageUrl, maskUrl=$maskUrl, imageKey=$imageKey)"
}

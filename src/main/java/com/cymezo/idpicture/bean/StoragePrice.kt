package com.cymezo.idpicture.bean

/**
 * Price in cents of saving one electronic photo.
 */
class StoragePrice(
    val price: Int
) {
    /** One photo of the spec; the refined ("turing") photo, its price before the offer; a cloth. */
    val basePrice: Int = 0
    val turingPrice: Int? = null
    val turingOriginalPrice: Int? = null
    val clothPrice: Int? = null
}

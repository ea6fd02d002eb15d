package com.cymezo.idpicture.bean

/**
 * Price in cents of saving one electronic photo.
 */
class StoragePrice(
    val price: Int
) {
    /** One photo of the spec; the refined ("turing") photo, its price before the offer; a cloth. */
    var basePrice: Int = 0
        private set
    val turingPrice: Int? = null
    val turingOriginalPrice: Int? = null
    val clothPrice: Int? = null

    /** One photo at the higher price; every basic colour besides the one chosen; every other colour. */
    private var highPrice: Int? = null
    private var allBasePrice: Int? = null
    private var allHighPrice: Int? = null

    /** Prices known without the server: a photo, at the higher price, all basic colours, a set, all other colours. */
    constructor(basePrice: Int, highPrice: Int, allBasePrice: Int, price: Int, allHighPrice: Int) : this(price) {
        this.basePrice = basePrice
        this.highPrice = highPrice
        this.allBasePrice = allBasePrice
        this.allHighPrice = allHighPrice
    }

    fun basePrice(): Int = basePrice

    fun highPrice(): Int? = highPrice

    fun baseCount(): Int? = allBasePrice

    fun highCount(): Int? = allHighPrice
}

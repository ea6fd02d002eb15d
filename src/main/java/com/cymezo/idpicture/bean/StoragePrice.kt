package com.cymezo.idpicture.bean

/**
 * Price in cents of saving one electronic photo.
 */
class StoragePrice(
    val price: Int
)

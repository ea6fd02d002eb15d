package com.cymezo.idpicture.bean.order

/**
 * A new electronic-photo order. imageUrl is set to "oss.<image key>[&&<url>]" once the final image
 * is stored.
 */
class StorageOrder(
    var imageUrl: String?
)

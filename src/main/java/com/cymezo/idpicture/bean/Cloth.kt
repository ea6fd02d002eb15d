package com.cymezo.idpicture.bean

/**
 * A clothing template. key is sent with the cut request, url is the preview image.
 */
class Cloth(
    val key: String,
    val name: String,
    val url: String
)

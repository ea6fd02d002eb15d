package com.cymezo.idpicture.bean

/**
 * Asks the server to cut out the person and fit the photo to widthPx x heightPx. The photo goes as
 * base64 in image on the first call; later calls send the imageKey the server returned. clothKey
 * adds a cloth, beauty maps beauty options to levels, flags lists the spec's processing flags
 * joined by ", ". forOrder asks for the final image of an order.
 */
class CutRequest(
    val algorithmKey: String,
    val widthPx: Int,
    val heightPx: Int,
    val clothKey: String?,
    val flags: String,
    val beauty: Map<String, Int>?,
    val image: String?,
    val imageKey: String?,
    val forOrder: Boolean
)

package com.cymezo.idpicture.bean.photo

/**
 * A stored-photo order of a cropped photo: name is its key on the server, size its pixel size
 * ("width x height"); it is for the spec specId, or for spec when the spec has no id on the server.
 * flag says whether the first or the second crop was chosen.
 */
class CutOrderRequest(
    val name: String?,
    val size: String?,
    val spec: PhotoSpec?,
    val specId: Int?,
    val flag: Boolean?
)

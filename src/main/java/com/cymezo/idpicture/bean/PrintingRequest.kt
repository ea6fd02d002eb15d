package com.cymezo.idpicture.bean

import com.cymezo.idpicture.bean.photo.Backdrop

/**
 * A print order of the printing page: the spec, the photo on the server (formal photo id and
 * key, or the origin's, or the photo's key with its mask key), and the page's PrintingMeta.
 * PrintingHelper sets the backdrops and the clothes the photo was made with.
 */
class PrintingRequest(
    val specId: Int,
    val formalPhotoId: String? = null,
    val formalPhotoKey: String?,
    val originPhotoId: String?,
    val originPhotoKey: String?,
    val printMethod: PrintingMeta,
    val maskKey: String? = null,
    val corrected: Boolean? = null
) {
    var backdrops: List<Backdrop>? = null
    var clothKey: String? = null
}

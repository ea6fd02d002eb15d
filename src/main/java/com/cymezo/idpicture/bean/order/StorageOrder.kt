package com.cymezo.idpicture.bean.order

import com.cymezo.idpicture.bean.photo.Backdrop

/**
 * A new electronic-photo order (orders/storage): the spec, the backdrops the photo is saved with,
 * the text added to it and whether its clothes were changed. imageUrl is set to
 * "oss.<image key>[&&<url>]" once the final image is stored: the key of the final cut, and the
 * address of the uploaded photo when the upload went through.
 */
class StorageOrder(
    val specId: Int?,
    val backdrops: List<Backdrop>,
    val text: String?,
    val isDressed: Boolean
) {
    var imageUrl: String? = null
}

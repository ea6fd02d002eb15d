package com.cymezo.idpicture.bean.photo

/**
 * The size of a photo to download when it has no spec on the server: pixels, file size limits in
 * bytes and ppi.
 */
class UploadPhotoSpec(
    val widthPx: Int,
    val heightPx: Int,
    val fileSizeMin: Int?,
    val fileSizeMax: Int?,
    val ppi: Int
)

package com.cymezo.idpicture.bean

import android.graphics.Bitmap

/**
 * A finished cut: the cut-out person, the url of its mask and the server key of the photo.
 */
class ImageResult(
    val bitmap: Bitmap,
    val maskUrl: String,
    val key: String?
)

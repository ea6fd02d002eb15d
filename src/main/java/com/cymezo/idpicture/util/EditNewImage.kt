package com.cymezo.idpicture.util

import android.graphics.Bitmap

/**
 * The images ModeCropActivity works on: the photo to crop, the content shown over it, and the crop
 * the screen hands back.
 */
object EditNewImage {
    var bitmap: Bitmap? = null
    var contentBitmap: Bitmap? = null
    var croppedImage: Bitmap? = null
}

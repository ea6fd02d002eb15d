package com.cymezo.idpicture.util

import android.graphics.Bitmap

/**
 * The images ImageModeCropActivity works on: the original photo, the crop size it is cut to (1
 * means not set) and the crop the screen hands back.
 */
object EditImages {
    var cropWidth = 1
    var cropHeight = 1
    var originalImage: Bitmap? = null
    var croppedImage: Bitmap? = null
}

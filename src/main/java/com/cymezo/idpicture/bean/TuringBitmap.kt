package com.cymezo.idpicture.bean

/**
 * A refined photo, as NewImages keeps them by position (ImgBitmapList, ImgNewBitmapList).
 */
class TuringBitmap

package com.cymezo.idpicture.util

/**
 * The photo of the save page (ChangeSavePhotoActivity) as the printing page orders it without an
 * upload: its key on the server and that of its mask beside it (BitmapHolder), and whether it was
 * corrected (the save page corrects nothing).
 */
object EditPhotoStore {
    fun getKey(): String? = BitmapHolder.imageKey()

    fun getMaskKey(): String? = BitmapHolder.imageKey()?.let { "$it-mask" }

    fun isCorrected(): Boolean = false
}

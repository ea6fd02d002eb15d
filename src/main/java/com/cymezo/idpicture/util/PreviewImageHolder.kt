package com.cymezo.idpicture.util

import android.graphics.Bitmap
import com.cymezo.idpicture.bean.photo.PhotoSpec

/**
 * The two crops the crop screen leaves for the save page (ChangeSavePhotoActivity, "changetype" 1):
 * first and second, the one chosen (flag true for the first), and the uploaded photo's key (name)
 * and pixel size on the server.
 */
object PreviewImageHolder {
    private var first: Bitmap? = null
    private var second: Bitmap? = null
    private var flag: Boolean? = null
    private var name: String? = null
    private var size: String? = null

    fun set(first: Bitmap?, second: Bitmap?, flag: Boolean?, name: String?, size: String?) {
        this.first = first
        this.second = second
        this.flag = flag
        this.name = name
        this.size = size
    }

    fun first(): Bitmap? = first

    fun second(): Bitmap? = second

    fun flag(): Boolean? = flag

    fun requestFlag(): Boolean? = flag

    fun name(): String? = name

    fun size(): String? = size

    /** The chosen crop laid out on the print sheet of the spec. */
    fun paper(spec: PhotoSpec): Bitmap =
        PhotoComposer.compose(null, com.cymezo.idpicture.App.instance, spec, (if (flag == true) first else second)!!, null)

    fun hasCache(): Boolean = first != null || second != null
}

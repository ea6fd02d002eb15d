package com.cymezo.idpicture.bean.photo

import android.os.Parcel
import android.os.Parcelable

/**
 * A background: a vertical gradient from startColor to endColor (both the same for a plain
 * colour), or an image at path. id keys the cached image of a backdrop with a path.
 */
class Backdrop(
    val startColor: Int,
    val endColor: Int,
    val path: String?
) : Parcelable {

    var id: Int? = null
    var name: String = ""

    val firstColor: Int
        get() = startColor

    val secondColor: Int
        get() = endColor

    /**
     * The plain colour of the backdrop, its top colour for a gradient.
     */
    val color: Int
        get() = startColor

    /**
     * The colour the gradient runs to.
     */
    val gradient: Int
        get() = endColor

    private constructor(source: Parcel) : this(source.readInt(), source.readInt(), source.readString()) {
        id = source.readValue(Int::class.java.classLoader) as Int?
        name = source.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(startColor)
        dest.writeInt(endColor)
        dest.writeString(path)
        dest.writeValue(id)
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        /** No backdrop: the photo keeps a transparent background. */
        @JvmStatic
        fun transparent(): Backdrop = Backdrop(0, 0, null).apply { name = "透明" }

        @JvmField
        val CREATOR: Parcelable.Creator<Backdrop> = object : Parcelable.Creator<Backdrop> {
            override fun createFromParcel(source: Parcel): Backdrop = Backdrop(source)
            override fun newArray(size: Int): Array<Backdrop?> = arrayOfNulls(size)
        }
    }
}

/*
 * Carries a print paper layout across Android parcels: writeToParcel writes the four sizes and
 * then the slots, and CREATOR rebuilds the object through the private constructor, which reads
 * them back in that same order.
 */
package com.cymezo.idpicture.bean.photo

import android.os.Parcel
import android.os.Parcelable

/**
 * The print paper: its size in millimetres and in pixels, and the slots the photos are laid out in.
 */
class PhotoPaper(
    val widthMm: Int,
    val heightMm: Int,
    val width: Int,
    val height: Int,
    val slots: List<PhotoPaperSlot>
) : Parcelable {

    /**
     * Reads must follow writeToParcel's order exactly; a null slot list comes back as empty.
     */
    private constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.createTypedArrayList(PhotoPaperSlot.CREATOR) ?: emptyList()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(widthMm)
        dest.writeInt(heightMm)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeTypedList(slots)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoPaper> = object : Parcelable.Creator<PhotoPaper> {
            override fun createFromParcel(source: Parcel): PhotoPaper = PhotoPaper(source)
            override fun newArray(size: Int): Array<PhotoPaper?> = arrayOfNulls(size)
        }
    }
}

package com.cymezo.idpicture.bean.photo

import android.os.Parcel
import android.os.Parcelable

/**
 * Where one photo goes on the print paper: its top-left corner in pixels and its clockwise
 * rotation in degrees.
 */
class PhotoPaperSlot(
    val x: Float,
    val y: Float,
    val rotation: Int
) : Parcelable {

    private constructor(source: Parcel) : this(source.readFloat(), source.readFloat(), source.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(x)
        dest.writeFloat(y)
        dest.writeInt(rotation)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoPaperSlot> = object : Parcelable.Creator<PhotoPaperSlot> {
            override fun createFromParcel(source: Parcel): PhotoPaperSlot = PhotoPaperSlot(source)
            override fun newArray(size: Int): Array<PhotoPaperSlot?> = arrayOfNulls(size)
        }
    }
}

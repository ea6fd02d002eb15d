package com.cymezo.idpicture.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A clothing template. key is sent with the cut request, url is the preview image. Screens hand it
 * on in intents ("clouth").
 */
class Cloth(
    val key: String,
    val name: String,
    val url: String
) : Parcelable {

    private constructor(source: Parcel) : this(source.readString() ?: "", source.readString() ?: "", source.readString() ?: "")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(name)
        dest.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Cloth> = object : Parcelable.Creator<Cloth> {
            override fun createFromParcel(source: Parcel): Cloth = Cloth(source)
            override fun newArray(size: Int): Array<Cloth?> = arrayOfNulls(size)
        }
    }
}

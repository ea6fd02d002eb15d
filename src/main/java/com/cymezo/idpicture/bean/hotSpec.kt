package com.cymezo.idpicture.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A spec in the news page's ranking: how many photos were made to it in the period.
 */
class hotSpec(
    val id: Int,
    val name: String,
    val count: Int
) : Parcelable {

    private constructor(source: Parcel) : this(source.readInt(), source.readString()!!, source.readInt())

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(count)
    }

    companion object CREATOR : Parcelable.Creator<hotSpec> {
        override fun createFromParcel(source: Parcel): hotSpec = hotSpec(source)

        override fun newArray(size: Int): Array<hotSpec?> = arrayOfNulls(size)
    }
}

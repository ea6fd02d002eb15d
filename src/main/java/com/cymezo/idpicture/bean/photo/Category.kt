package com.cymezo.idpicture.bean.photo

import android.os.Parcel
import android.os.Parcelable

/**
 * A spec category: its id (the server lists its specs by it), its name and its icon url.
 */
class Category(
    val id: Int,
    val name: String,
    val icon: String?
) : Parcelable {

    private constructor(source: Parcel) : this(source.readInt(), source.readString() ?: "", source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(icon)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = object : Parcelable.Creator<Category> {
            override fun createFromParcel(source: Parcel): Category = Category(source)
            override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
        }
    }
}

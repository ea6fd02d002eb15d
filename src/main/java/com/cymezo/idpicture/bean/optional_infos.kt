package com.cymezo.idpicture.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Extra data of a group order, passed along between screens as "create_group". It carries no
 * fields the screens read.
 */
class optional_infos() : Parcelable {

    @Suppress("UNUSED_PARAMETER")
    private constructor(source: Parcel) : this()

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<optional_infos> = object : Parcelable.Creator<optional_infos> {
            override fun createFromParcel(source: Parcel): optional_infos = optional_infos(source)
            override fun newArray(size: Int): Array<optional_infos?> = arrayOfNulls(size)
        }
    }
}

package com.cymezo.idpicture.bean.photo

import android.os.Parcel
import android.os.Parcelable

/**
 * The spec categories. The home screen does not read them; CategoryActivity gets them as the
 * extra "categories".
 */
class Categories(val list: List<Category>) : Parcelable {

    private constructor(source: Parcel) : this(source.createTypedArrayList(Category.CREATOR) ?: emptyList<Category>())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(list)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Categories> = object : Parcelable.Creator<Categories> {
            override fun createFromParcel(source: Parcel): Categories = Categories(source)
            override fun newArray(size: Int): Array<Categories?> = arrayOfNulls(size)
        }
    }
}

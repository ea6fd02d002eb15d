/*
 * A list of InvoiceBean that can itself be passed through a Parcel: writeToParcel hands the whole
 * list to Parcel.writeList, and CREATOR fills a new empty list using readList.
 */
package com.cymezo.idpicture.bean

import android.os.Parcel
import android.os.Parcelable
import parcel.Keep

@Keep
class InvoiceOrderList : ArrayList<InvoiceBean>(),Parcelable{

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeList(this)

    companion object CREATOR : Parcelable.Creator<InvoiceOrderList> {
        // The element class's loader lets readList locate InvoiceBean when each element is
        // rebuilt.
        override fun createFromParcel(source: Parcel): InvoiceOrderList {
            // Reads back the elements that writeToParcel writes.
            return InvoiceOrderList().apply { source.readList(this, InvoiceBean::class.java.classLoader) }
        }

        override fun newArray(size: Int): Array<InvoiceOrderList?> = arrayOfNulls(size)
    }
}

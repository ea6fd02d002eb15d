/*
 * A list of InvoiceHistoryBean that can itself be passed through a Parcel: writeToParcel hands the
 * whole list to Parcel.writeList, and CREATOR fills a new empty list using readList.
 */
package com.cymezo.idpicture.bean

import android.os.Parcel
import android.os.Parcelable
import parcel.Keep

@Keep
class InvoiceList : ArrayList<InvoiceHistoryBean>(),Parcelable{

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeList(this)

    companion object CREATOR : Parcelable.Creator<InvoiceList> {
        // The element class's loader lets readList locate InvoiceHistoryBean when rebuilding each
        // element.
        override fun createFromParcel(source: Parcel): InvoiceList {
            // Reads back the elements that writeToParcel writes.
            return InvoiceList().apply { source.readList(this, InvoiceHistoryBean::class.java.classLoader) }
        }

        override fun newArray(size: Int): Array<InvoiceList?> = arrayOfNulls(size)
    }
}

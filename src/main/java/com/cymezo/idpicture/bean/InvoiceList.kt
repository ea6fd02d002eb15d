package com.cymezo.idpicture.bean

import android.os.Parcel
import android.os.Parcelable
import parcel.Keep

@Keep
class InvoiceList : ArrayList<InvoiceHistoryBean>(),Parcelable{

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<InvoiceList> {
        override fun createFromParcel(source: Parcel): InvoiceList {
            // Reads back the single int that writeToParcel writes, keeping the parcel position
            // aligned.
            source.readInt()
            return InvoiceList()
        }

        override fun newArray(size: Int): Array<InvoiceList?> = arrayOfNulls(size)
    }
}

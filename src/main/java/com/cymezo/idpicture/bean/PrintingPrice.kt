package com.cymezo.idpicture.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Print prices in cents for one place: the price with shipping, and the price of urgent printing.
 * null means the service is not offered there.
 */
class PrintingPrice(
    val priceShipping: Int?,
    val urgentPrice: Int?
) : Parcelable {

    private constructor(source: Parcel) : this(
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(priceShipping)
        dest.writeValue(urgentPrice)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrintingPrice> = object : Parcelable.Creator<PrintingPrice> {
            override fun createFromParcel(source: Parcel): PrintingPrice = PrintingPrice(source)
            override fun newArray(size: Int): Array<PrintingPrice?> = arrayOfNulls(size)
        }
    }
}

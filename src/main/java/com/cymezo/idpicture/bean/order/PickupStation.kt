/*
 * Holds a pickup station's opening hours, contact details and coordinates, and can be passed
 * between Android components as a Parcelable. The opening times are stored raw and reformatted
 * through DateFormatter on every read, and the distance is recomputed from longitude and latitude
 * on every access. The private Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.cymezo.idpicture.bean.order

import android.os.Parcel
import android.os.Parcelable
import com.cymezo.idpicture.util.DateFormatter
import com.cymezo.idpicture.util.DistanceUtil

class PickupStation constructor(
        private val openFrom: String,
        private val openUntil: String,
        val closeFrom: Int?,
        val closeUntil: Int?,
        val processWindowHours: Int,
        val id: Int,
        val phone: String,
        val divisionCode: String,
        val address: String,
        val name: String,
        val longitude: Float,
        val latitude: Float,
        val region: String? = null
        ) : Parcelable {

    /**
     * Reformats from the HH:mm:ss pattern to HH:mm, so a stored 09:30:00 would read 09:30 if
     * DateFormatter applies those patterns as given.
     */
    private fun convert(time: String): String =
            DateFormatter.reformat(time, "HH:mm:ss", "HH:mm")

    /**
     * Joins both reformatted times with a tilde, for example 09:00~18:00.
     */
    val workTime: String
        get() = openFrom() + "~" + openUntil()

    fun openFrom(): String = convert(openFrom)

    fun openUntil(): String = convert(openUntil)

    /** Metres from where the user is, -1 while that is unknown. */
    val distance: Double
        get() = DistanceUtil.calculateDistance(longitude.toDouble(), latitude.toDouble())

    /**
     * Reads values in the same order and with the same types that writeToParcel writes them, so
     * adding a field means changing both places. Null strings become empty strings, except region,
     * which stays nullable.
     */
    private constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readInt(),
            source.readInt(),
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readFloat(),
            source.readFloat(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(openFrom)
        dest.writeString(openUntil)
        // writeValue keeps null for the nullable close hours, and readValue restores it on the
        // reading side.
        dest.writeValue(closeFrom)
        dest.writeValue(closeUntil)
        dest.writeInt(processWindowHours)
        dest.writeInt(id)
        dest.writeString(phone)
        dest.writeString(divisionCode)
        dest.writeString(address)
        dest.writeString(name)
        dest.writeFloat(longitude)
        dest.writeFloat(latitude)
        dest.writeString(region)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickupStation> = object : Parcelable.Creator<PickupStation> {
            override fun createFromParcel(source: Parcel): PickupStation = PickupStation(source)
            override fun newArray(size: Int): Array<PickupStation?> = arrayOfNulls(size)
        }
    }
}

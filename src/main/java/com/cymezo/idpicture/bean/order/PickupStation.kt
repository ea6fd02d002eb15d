package com.cymezo.idpicture.bean.order

import android.os.Parcel
import android.os.Parcelable
import com.cymezo.idpicture.util.DateFormatter
import kotlinx.android.parcel.Parcelize

@Parcelize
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
        val latitude: Float
        ) : Parcelable {

    /**
     * Drops the seconds from stored times, e.g. "09:30:00" becomes "09:30".
     */
    private fun convert(time: String): String =
            DateFormatter.reformat(time, "HH:mm:ss", "HH:mm")

    /**
     * Opening hours for display, e.g. "09:00~18:00".
     */
    val workTime: String
        get() = openFrom() + "~" + openUntil()

    fun openFrom(): String = convert(openFrom)

    fun openUntil(): String = convert(openUntil)

}

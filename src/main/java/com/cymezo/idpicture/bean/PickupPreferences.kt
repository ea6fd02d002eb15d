package com.cymezo.idpicture.bean

import com.cymezo.idpicture.util.Prefs

/**
 * Where the user last picked prints up: the province and city of that pickup station, kept in the
 * app's preferences.
 */
object PickupPreferences {
    private const val KEY_PROVINCE = "last_pickup_province"
    private const val KEY_CITY = "last_pickup_city"

    fun hasLastPickup(): Boolean = getLastProvince().isNotEmpty() && getLastCity().isNotEmpty()

    fun getLastProvince(): String = Prefs.getString(KEY_PROVINCE)

    fun getLastCity(): String = Prefs.getString(KEY_CITY)
}

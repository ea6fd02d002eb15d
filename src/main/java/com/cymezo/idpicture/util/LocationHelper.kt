package com.cymezo.idpicture.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.Manifest
import androidx.core.content.ContextCompat

/**
 * Finds the device's position for a print order with the platform LocationManager (its last known
 * fix from any enabled provider) and keeps it in LocationTracker. The success callback runs
 * whether or not a fix was found; LocationTracker.isLocated tells which.
 */
class LocationHelper {

    private var context: Context? = null

    fun prepare(activity: Activity): LocationHelper {
        context = activity
        return this
    }

    @SuppressLint("MissingPermission")
    fun requestLocation(success: LocationSuccess, start: LocationStartListener?) {
        start?.onStart()
        val context = context ?: return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            manager.getProviders(true)
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
                ?.let { LocationTracker.update(it.latitude, it.longitude) }
        }
        success.onLocationSuccess()
    }

    fun interface LocationSuccess {
        fun onLocationSuccess()
    }

    fun interface LocationStartListener {
        fun onStart()
    }
}

/**
 * The callbacks of LocationHelper under the name the order screens use.
 */
object LocationService {
    fun interface LocationSuccess : LocationHelper.LocationSuccess
}

/**
 * The last position LocationHelper found.
 */
object LocationTracker {
    var isLocated = false
        private set

    var latitude = 0.0
        private set

    var longitude = 0.0
        private set

    fun update(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude
        isLocated = true
    }
}

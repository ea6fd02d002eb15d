/*
 * Follows device rotation through sensor events and keeps it snapped to 0, 90, 180 or 270.
 * saveOrientation freezes the current value for later reads through getSavedOrientation.
 */
package com.cymezo.idpicture.ui.activity.takephoto

import android.content.Context
import android.hardware.SensorManager
import android.view.OrientationEventListener

class OrientationTracker(context: Context) : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {

    private var orientation = 0
    private var savedOrientation = 0

    override fun onOrientationChanged(degrees: Int) {
        // -1 is ORIENTATION_UNKNOWN, for example when the device lies flat, so the last known
        // rotation is kept.
        if (degrees == -1) return
        orientation = mapToRotation(degrees)
    }

    fun getSavedOrientation() = savedOrientation

    fun saveOrientation() {
        savedOrientation = orientation
    }

    /**
     * Snaps to the nearest quarter turn: 100 gives 90, 300 gives 270, and 10 or 330 give 0.
     */
    private fun mapToRotation(degrees: Int) = when (degrees) {
        in 46..135 -> 90
        in 136..225 -> 180
        in 226..315 -> 270
        else -> 0
    }
}

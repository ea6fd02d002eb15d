/*
 * Wraps the legacy android.hardware.Camera API and the PackageManager feature flags so callers can
 * check camera hardware, find a camera id by facing, and open it. Opening a camera returns null
 * instead of throwing.
 */
package com.cymezo.idpicture.ui.activity.takephoto

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import com.cymezo.idpicture.util.Logger
import kotlin.jvm.JvmStatic

object CameraUtils {

    @JvmStatic
    fun hasCamera(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    @JvmStatic
    fun lacksFrontCamera(context: Context): Boolean {
        // Inverts the feature check, so it returns true when the device has no front camera.
        return !context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
    }

    @JvmStatic
    fun lacksFlash(context: Context): Boolean {
        return !context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    @JvmStatic
    fun openCamera(cameraId: Int): Camera? {
        // Camera.open can fail, for example when the camera is in use; the error is logged and
        // null is returned.
        return try {
            Camera.open(cameraId)
        } catch (e: Exception) {
            Logger.logError(e)
            null
        }
    }

    @JvmStatic
    fun findCameraId(facing: Int): Int {
        // Scans ids 0 to n-1, reusing one CameraInfo, and returns the first id whose facing
        // matches. It returns -1 if none match or there are no cameras.
        val numberOfCameras = Camera.getNumberOfCameras()
        val cameraInfo = CameraInfo()
        (0 until numberOfCameras).forEach { id ->
            Camera.getCameraInfo(id, cameraInfo)
            if (cameraInfo.facing == facing) {
                return id
            }
        }
        return -1
    }

    @JvmStatic
    fun getBackCameraId(): Int {
        return findCameraId(CameraInfo.CAMERA_FACING_BACK)
    }

}

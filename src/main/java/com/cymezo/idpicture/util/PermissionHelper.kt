/*
 * Asks an Activity for one runtime permission at a time and routes the answer to callbacks stored
 * per request code. request stores the callbacks under the code first. It then grants at once on
 * old Android or when the permission is already held; otherwise it asks the system, or shows a
 * rationale dialog first. The Activity must pass its permission result data to
 * handlePermissionResult or handleResult. These look up the code and call the stored grant, deny
 * or never-ask callback.
 */
package com.cymezo.idpicture.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.util.SparseArray
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.cymezo.idpicture.R

class PermissionHelper(private val activity: Activity) {


    /**
     * These codes key requestMap and neverAskMap; requesting again with the same code replaces the
     * earlier callbacks.
     */
    object PermissionRequestCode {
        const val CAMERA_REQUEST = 1001
        const val WRITE_STORAGE_REQUEST = 1002
        const val READ_STORAGE_REQUEST = 1003
        const val LOCATION_REQUEST = 1004
    }

    object PermissionName {
        const val PERMISSION_CAMERA = Manifest.permission.CAMERA
        const val PERMISSION_WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE
        const val PERMISSION_READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE
        const val PERMISSION_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
    }

    /**
     * Adapts the two lambdas to PermissionResultListener so they can be stored in requestMap.
     */
    private class PermissionCallback(private val onGrant: () -> Unit, private val onDeny: () -> Unit) : PermissionResultListener {
        override fun onDenied() {
            onDeny()
        }

        override fun onGranted() {
            onGrant()
        }

    }

    /**
     * Maps a request code to its callbacks; an entry stays until the same code is requested again.
     */
    private val requestMap = SparseArray<PermissionResultListener>()

    fun hasPermission(permission: String): Boolean {
        val result = ContextCompat.checkSelfPermission(
            activity,
                permission
        )
        return result == PackageManager.PERMISSION_GRANTED
    }


    fun request(code: Int,
                permission: String,
                onGrant: () -> Unit,
                onDeny: () -> Unit,
                message: String?
    ) {
        val callback = PermissionCallback(onGrant, onDeny)
        // Stored before any branch, so a result that arrives later for this code finds its
        // callbacks.
        requestMap.put(code, callback)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // permissions are granted automatically
            callback.onGranted()
            return
        }

        if (hasPermission(permission)) {
            // already granted
            callback.onGranted()
        } else {
            // need to request
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, permission
                )) {
                // first request or permanently denied
                ActivityCompat.requestPermissions(
                    activity, arrayOf(permission),
                        code
                )
            } else {
                // need rational
                message?.let {
                    // The dialog is posted to the UI thread. With no message, the request ends as
                    // denied without asking the system.
                    activity.runOnUiThread {
                        showRationaleDialog(
                                code, permission,
                                message
                        )
                    }
                } ?: callback.onDenied()

            }
        }

    }

    /**
     * Codes asked through the six-argument requestPermission, with the callback for a denial the
     * system will not ask about again.
     */
    private val neverAskMap = SparseArray<() -> Unit>()

    fun requestPermission(code: Int, permission: String, onGrant: () -> Unit, onDeny: () -> Unit, message: String?) {
        // Drops any onNeverAsk left by an earlier six-argument call with this code, so a denial
        // here goes to onDeny.
        neverAskMap.remove(code)
        request(code, permission, onGrant, onDeny, message)
    }

    /**
     * As request, but a denial with "don't ask again" (no rationale to show any more) goes to
     * onNeverAsk instead of onDeny; handlePermissionResult tells the two apart.
     */
    fun requestPermission(code: Int, permission: String, onGrant: () -> Unit, onDeny: () -> Unit,
                          onNeverAsk: () -> Unit, message: String?) {
        neverAskMap.put(code, onNeverAsk)
        request(code, permission, onGrant, onDeny, message)
    }

    fun handlePermissionResult(requestCode: Int, grantResults: IntArray, permissions: Array<out String>) {
        // Only the first permission and result are read, since request asks for one. Example: the
        // user denies with "don't ask again", so the result is DENIED and the rationale flag is
        // now false; onNeverAsk runs and onDeny does not. A plain denial keeps the flag true and
        // falls through to handleResult.
        val onNeverAsk = neverAskMap.get(requestCode)
        if (onNeverAsk != null && grantResults.isNotEmpty() && permissions.isNotEmpty()
            && grantResults[0] != PackageManager.PERMISSION_GRANTED
            && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
            onNeverAsk()
            return
        }
        handleResult(requestCode, grantResults)
    }

    private fun showRationaleDialog(
            code: Int,
            permission: String,
            message: String
    ) {
        // The dialog has only an OK button; pressing it asks the system with the same code, so the
        // answer reaches the same stored callback.
        AlertDialog.Builder(activity)
            .setTitle(R.string.permission_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ActivityCompat.requestPermissions(
                        activity, arrayOf(permission),
                        code
                )
            }
            .show()
    }

    /**
     * An empty grantResults, as when the request is interrupted, counts as denied. A code with no
     * stored callback does nothing.
     */
    fun handleResult(requestCode: Int, grantResults: IntArray) {
        val callback = requestMap.get(requestCode)
        callback?.let {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted()
            } else {
                callback.onDenied()
            }
        }
    }

    private interface PermissionResultListener {
        fun onGranted()
        fun onDenied()
    }
}

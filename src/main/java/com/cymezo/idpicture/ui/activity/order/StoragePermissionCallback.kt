/*
 * Starts photo sharing. It stores the chosen definition on the activity, then asks the activity's
 * permission manager for READ_EXTERNAL_STORAGE with request code 1003. SaveImagesAction,
 * PermissionDeniedActionAlt and PermissionRationaleAction are passed as the callbacks, along with the
 * read-permission text.
 */
package com.cymezo.idpicture.ui.activity.order

import android.Manifest
import com.cymezo.idpicture.R

internal class StoragePermissionCallback(internal val activity: OrderDetailActivity) :
    (Boolean) -> Unit {

    override fun invoke(isHighDefinition: Boolean) {
        requestStoragePermission(isHighDefinition)
    }

    fun requestStoragePermission(isHighDefinition: Boolean) {
        val activityRef = activity

        // The flag is stored on the activity before the request starts, and SaveImagesAction also
        // receives its own copy.
        OrderDetailActivity.setHighDefinition(activityRef, isHighDefinition)

        activityRef
            .getPermissionManager()
            .request(
                REQUEST_CODE_SAVE_TO_GALLERY,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                SaveImagesAction(this, isHighDefinition),
                PermissionDeniedActionAlt.INSTANCE,
                PermissionRationaleAction(this),
                activity.getString(R.string.permission_read)
            )
    }

    companion object {

        /**
         * StoragePermissionCallbackAlt uses the same value.
         */
        private const val REQUEST_CODE_SAVE_TO_GALLERY = 1003
    }
}

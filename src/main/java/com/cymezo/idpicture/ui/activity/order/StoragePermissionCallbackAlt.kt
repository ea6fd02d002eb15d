/*
 * Entry point of the alternate sharing flow. It stores the definition flag on the activity, then
 * requests READ_EXTERNAL_STORAGE with code 1003. The callbacks are SaveImagesActionAlt,
 * PermissionDeniedActionAlt and PermissionRationaleActionAlt, passed with the read-permission
 * text.
 */
package com.cymezo.idpicture.ui.activity.order

import android.Manifest
import com.cymezo.idpicture.R

internal class StoragePermissionCallbackAlt(internal val activity: OrderDetailActivity) :
    (Boolean) -> Unit {

    override fun invoke(isHighDefinition: Boolean) {
        requestStoragePermission(isHighDefinition)
    }

    fun requestStoragePermission(isHighDefinition: Boolean) {

        val activityRef = activity
        // The flag is set on the activity before the request; SaveImagesActionAlt also gets it
        // directly.
        OrderDetailActivity.setHighDefinition(activityRef, isHighDefinition)


        activityRef
            .getPermissionManager()
            .request(
                REQUEST_CODE_SAVE_TO_GALLERY,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                SaveImagesActionAlt(this, isHighDefinition),
                PermissionDeniedActionAlt.INSTANCE,
                PermissionRationaleActionAlt(this),
                activity.getString(R.string.permission_read)
            )
    }

    companion object {

        /**
         * This matches StoragePermissionCallback's code, so both flows request under 1003.
         */
        private const val REQUEST_CODE_SAVE_TO_GALLERY = 1003
    }
}

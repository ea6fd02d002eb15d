/*
 * Shows the storage-read permission tip from R.string.permission_read for the activity held by
 * StoragePermissionCallbackAlt.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.R

internal class PermissionRationaleActionAlt(private val callback: StoragePermissionCallbackAlt) :
    () -> Unit {

    override fun invoke() {
        showReadPermissionRationale()
    }

    fun showReadPermissionRationale() {
        val activityRef = callback.activity
        val readTip = activityRef.getString(R.string.permission_read)
        activityRef.showPermissionTip(readTip)
    }
}

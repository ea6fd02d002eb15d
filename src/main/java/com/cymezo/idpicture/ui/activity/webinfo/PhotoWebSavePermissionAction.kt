/*
 * When invoked, shows the save-photo permission string as a tip on the PhotoWebActivity given at
 * construction.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import com.cymezo.idpicture.R

class PhotoWebSavePermissionAction(
    private val activity: PhotoWebActivity
) : () -> Unit {
    override fun invoke() {
        activity.showTip(activity.getString(R.string.permission_save_photo))
    }
}

package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.R

/**
 * Shows the read-permission string through the activity's message display.
 */
class ShowReadPermissionAction(private val activity: OrderBatchDetailActivity) : () -> Unit {
    override fun invoke() {
        showReadPermission()
    }

    private fun showReadPermission() {
        activity.showMessage(activity.getString(R.string.permission_read))
    }
}

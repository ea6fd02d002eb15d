package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.R

/**
 * Shows the read-permission rationale string through the activity's showMessage.
 */
class PermissionRationaleAction(private val activity: OrderBatchDetailActivity) : () -> Unit {
    override fun invoke() {
        val readRationale = activity.getString(R.string.permission_read)
        activity.showMessage(readRationale)
    }
}

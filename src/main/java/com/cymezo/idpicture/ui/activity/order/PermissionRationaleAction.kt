package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.R

/**
 * Shows the read-permission rationale string through the activity's showMessage.
 * For the order detail's send (StoragePermissionCallback) it is the activity's permission tip.
 */
class PermissionRationaleAction private constructor(
    private val batchActivity: OrderBatchDetailActivity?,
    private val callback: StoragePermissionCallback?
) : () -> Unit {

    constructor(activity: OrderBatchDetailActivity) : this(activity, null)

    internal constructor(callback: StoragePermissionCallback) : this(null, callback)

    override fun invoke() {
        if (callback != null) {
            val activityRef = callback.activity
            activityRef.showPermissionTip(activityRef.getString(R.string.permission_read))
            return
        }
        val activity = batchActivity!!
        val readRationale = activity.getString(R.string.permission_read)
        activity.showMessage(readRationale)
    }
}

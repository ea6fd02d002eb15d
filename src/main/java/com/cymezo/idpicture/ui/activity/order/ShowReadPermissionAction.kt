package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.R

/**
 * Shows the read-permission string through the activity's message display.
 * For a refined order (OrderTuringDetailActivity) it shows it as a tip.
 */
class ShowReadPermissionAction private constructor(
    private val batchActivity: OrderBatchDetailActivity?,
    private val turingActivity: OrderTuringDetailActivity?
) : () -> Unit {

    constructor(activity: OrderBatchDetailActivity) : this(activity, null)

    internal constructor(activity: OrderTuringDetailActivity) : this(null, activity)

    override fun invoke() {
        if (turingActivity != null) showTip(turingActivity) else showReadPermission()
    }

    private fun showReadPermission() {
        val activity = batchActivity!!
        activity.showMessage(activity.getString(R.string.permission_read))
    }

    /**
     * Shows the read-permission text as a tip.
     */
    private fun showTip(activity: OrderTuringDetailActivity) {
        activity.showTip(activity.getString(R.string.permission_read))
    }
}

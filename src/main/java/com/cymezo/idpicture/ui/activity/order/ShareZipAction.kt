package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File

/** Shares the order's high-definition or standard zip archive from the app's files directory. */
internal class ShareZipAction(
    private val highDef: Boolean,
    private val activity: OrderBatchDetailActivity,
) : () -> Unit {
    override fun invoke() {
        // The zip must already exist in filesDir under the order's name prefix, in a path the
        // provider covers, or getUriForFile throws.
        val uri = if (highDef) {
            FileProvider.getUriForFile(activity, "com.cymezo.idpicture.provider", File(activity.filesDir.path, "${activity.order.orderNo}高清.zip"))
        } else {
            FileProvider.getUriForFile(activity, "com.cymezo.idpicture.provider", File(activity.filesDir.path, "${activity.order.orderNo}标准.zip"))
        }
        AppUtil.shareFile(uri, activity)
    }
}

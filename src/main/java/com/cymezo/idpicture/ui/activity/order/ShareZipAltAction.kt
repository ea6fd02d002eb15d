/*
 * Builds a FileProvider content URI for the order's zip archive in the app's files directory and
 * shares it with AppUtil.shareImageToQq. The archive name is the order number followed by a suffix
 * that isHighQuality chooses.
 */
package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File

class ShareZipAltAction(private val isHighQuality: Boolean, private val activity: OrderBatchDetailActivity) :
    () -> Unit {
    override fun invoke() {
        val uri = if (isHighQuality) {
            FileProvider.getUriForFile(
                activity,
                "com.cymezo.idpicture.provider",
                File(activity.filesDir.path, "${activity.order.orderNo}高清.zip")
            )
        } else {
            FileProvider.getUriForFile(
                activity,
                "com.cymezo.idpicture.provider",
                File(activity.filesDir.path, "${activity.order.orderNo}标准.zip")
            )
        }
        AppUtil.shareImageToQq(uri, activity)
    }
}

/*
 * Builds a FileProvider content URI for the order's zip archive in the app's files directory,
 * using the same name as ShareZipAltAction. It shares the archive with AppUtil.shareImageToWeChat
 * rather than AppUtil.shareImageToQq.
 */
package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File

class ShareZipSecondAction(private val isHighQuality: Boolean, private val activity: OrderBatchDetailActivity) :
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
        AppUtil.shareImageToWeChat(uri, activity)
    }
}

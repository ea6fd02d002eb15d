package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File

class ShareZipAction(private val isHighQuality: Boolean, private val activity: OrderBatchDetailActivity) :
    () -> Unit {
    override fun invoke() {
        // Picks the 高清 or 标准 archive named after the order number in filesDir.
        val uri = if (isHighQuality) {
            // getUriForFile throws IllegalArgumentException if the path isn't covered by this
            // authority's configured paths.
            FileProvider.getUriForFile(
                activity,
                "com.cymezo.idpicture.provider",
                File(activity.filesDir.path, "${activity.order.orderNumber}高清.zip")
            )
        } else {
            FileProvider.getUriForFile(
                activity,
                "com.cymezo.idpicture.provider",
                File(activity.filesDir.path, "${activity.order.orderNumber}标准.zip")
            )
        }
        AppUtil.shareImageToQq(uri, activity)
    }
}

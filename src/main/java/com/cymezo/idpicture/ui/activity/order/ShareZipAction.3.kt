package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File

class ShareZipAction(private val highQuality: Boolean, private val activity: OrderBatchDetailActivity) : () -> Unit {
    override fun invoke() {
        shareZip()
    }

    private fun shareZip() {
        // The archive name is the order number plus the quality suffix, in filesDir. getUriForFile
        // throws IllegalArgumentException if the authority or path is not configured.
        val uri = if (highQuality) FileProvider.getUriForFile(
            activity,
            "com.cymezo.idpicture.provider",
            File(activity.filesDir.path, "${activity.order.orderNo()}高清.zip")
        ) else FileProvider.getUriForFile(
            activity,
            "com.cymezo.idpicture.provider",
            File(activity.filesDir.path, "${activity.order.orderNo()}标准.zip")
        )
        // Shares the single archive URI to WeChat.
        AppUtil.shareImageToWeChat(uri, activity)
    }
}

/*
 * Shares one of the order's zip archives from filesDir through WeChat. highQuality chooses which
 * file, FileProvider with authority com.cymezo.idpicture.provider produces its content URI, and
 * AppUtil.shareImageToWeChat receives it.
 */
package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File

class ShareZipVariantAction(
    private val highQuality: Boolean,
    private val activity: OrderTuringDetailActivity
) : () -> Unit {
    override fun invoke() {
        // For orderNo "A1", true selects filesDir/A1高清.zip and false selects filesDir/A1标准.zip;
        // nothing checks that the file exists before the URI is built and shared.
        val uri = if (this.highQuality) {
            FileProvider.getUriForFile(
                activity,
                "com.cymezo.idpicture.provider",
                File(activity.filesDir.path, activity.order.orderNo + "高清.zip")
            )
        } else {
            FileProvider.getUriForFile(
                activity,
                "com.cymezo.idpicture.provider",
                File(activity.filesDir.path, activity.order.orderNo + "标准.zip")
            )
        }
        AppUtil.shareImageToWeChat(uri, activity)
    }
}

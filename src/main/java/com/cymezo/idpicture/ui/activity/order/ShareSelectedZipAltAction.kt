/*
 * Behaves the same as ShareSelectedZipAction: it resolves one of two zip files named after the
 * order number in filesDir, exposes it through the com.cymezo.idpicture.provider FileProvider and
 * shares that URI via AppUtil.shareImageToQq.
 */
package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File

class ShareSelectedZipAltAction(
    private val highQuality: Boolean,
    private val activity: OrderTuringDetailActivity
) : () -> Unit {
    override fun invoke() {
        // For orderNo "B7", highQuality true gives filesDir/B7高清.zip, otherwise filesDir/B7标准.zip;
        // getUriForFile throws IllegalArgumentException when the file is not under a configured
        // provider root.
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
        AppUtil.shareImageToQq(uri, activity)
    }
}

/*
 * Shares one of the order's zip archives in the app's files directory through QQ. highQuality
 * picks the file, and FileProvider with authority com.cymezo.idpicture.provider turns it into a
 * content URI for AppUtil.shareImageToQq.
 */
package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File

class ShareSelectedZipAction(
    private val highQuality: Boolean,
    private val activity: OrderTuringDetailActivity
) : () -> Unit {
    override fun invoke() {
        // With orderNo "A1", true picks filesDir/A1高清.zip and false picks filesDir/A1标准.zip;
        // whether the file exists is not checked, and getUriForFile throws if the path lies
        // outside the provider's roots.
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

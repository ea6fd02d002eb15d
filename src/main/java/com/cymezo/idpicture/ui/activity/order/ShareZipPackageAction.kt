/*
 * Takes the same steps as ShareZipFileAction: it resolves the order's filesDir zip, named orderNo
 * plus a quality suffix from highQuality, to a FileProvider URI and shares it through
 * AppUtil.shareImageToQq.
 */
package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File

class ShareZipPackageAction(private val highQuality: Boolean, private val activity: OrderBatchDetailActivity) : () -> Unit {
    override fun invoke() {
        shareZip()
    }

    private fun shareZip() {
        // getUriForFile throws IllegalArgumentException for a path outside the provider's
        // configured roots. Nothing here checks that the zip exists.
        val uri = if (highQuality) FileProvider.getUriForFile(
            activity,
            "com.cymezo.idpicture.provider",
            File(activity.filesDir.path, "${activity.order.orderNo}高清.zip")
        ) else FileProvider.getUriForFile(
            activity,
            "com.cymezo.idpicture.provider",
            File(activity.filesDir.path, "${activity.order.orderNo}标准.zip")
        )
        AppUtil.shareImageToQq(uri, activity)
    }
}

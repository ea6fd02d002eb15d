/*
 * Behaves the same as ShareZipVariantAction: it picks one of two order-named zip files in filesDir
 * by highQuality, wraps it in a com.cymezo.idpicture.provider content URI and shares it via
 * AppUtil.shareImageToWeChat.
 */
package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File

class ShareZipVariantAltAction(
    private val highQuality: Boolean,
    private val activity: OrderTuringDetailActivity
) : () -> Unit {
    override fun invoke() {
        // With orderNo "C3", highQuality true means filesDir/C3高清.zip and false means
        // filesDir/C3标准.zip; getUriForFile throws if that path falls outside the provider's
        // configured roots.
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

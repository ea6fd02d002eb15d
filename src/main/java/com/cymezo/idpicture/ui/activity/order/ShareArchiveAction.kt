/*
 * Callback that builds a FileProvider URI for the order's high-quality or standard zip in filesDir
 * and passes it to AppUtil.shareImageToWeChat.
 */
package com.cymezo.idpicture.ui.activity.order

import android.net.Uri
import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File

internal class ShareArchiveAction(
	private val highQuality: Boolean,
	private val activity: OrderTuringDetailActivity
) : () -> Unit {

	override fun invoke() {
		// getUriForFile throws IllegalArgumentException if the file lies outside the provider's
		// configured paths.
		val uri: Uri? = if (highQuality) {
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

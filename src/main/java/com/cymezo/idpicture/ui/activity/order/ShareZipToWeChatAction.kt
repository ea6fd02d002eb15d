/*
 * Shares one zip of an order's photos to WeChat as a FileProvider URI. The flag chooses between
 * two zip names under filesDir, each the order number plus a suffix.
 */
package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.util.AppUtil
import java.io.File

class ShareZipToWeChatAction(private val flag: Boolean, private val activity: OrderTuringDetailActivity) :
	() -> Unit {
	override fun invoke() {
		AppUtil.shareImageToWeChat(
			if (flag) {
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
			}, activity
		)
	}
}

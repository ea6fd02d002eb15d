/*
 * Sends an order's generated photos to QQ after asking the user how. The flag picks one of two
 * subfolders under the order's folder in AppConfig.SAVE_ALL_SIZE_PIC_PATH, and also the matching
 * zip in filesDir. The number of files in that subfolder decides which ConfirmDialog appears. With
 * fewer than 9 files the user can share each image or the zip; with 9 or more only the zip is
 * offered. An empty or unreadable folder shows the no-files tip instead.
 */
package com.cymezo.idpicture.ui.activity.order

import androidx.core.content.FileProvider
import com.cymezo.idpicture.config.AppConfig
import com.cymezo.idpicture.ui.dialog.ConfirmDialog
import com.cymezo.idpicture.util.AppUtil
import com.cymezo.idpicture.util.trackClick
import java.io.File

class SendDialogAction(private val activity: OrderTuringDetailActivity, private val flag: Boolean) :
	() -> Unit {
	override fun invoke() {
		trackClick("196")
		activity.setLoadingState(1)
		// listFiles returns null when the folder is missing or unreadable, and that case falls
		// through to the no-files tip below.
		val files = if (flag) {
			File(File(AppConfig.SAVE_ALL_SIZE_PIC_PATH, activity.order.orderNo), "高清").listFiles()
		} else {
			File(File(AppConfig.SAVE_ALL_SIZE_PIC_PATH, activity.order.orderNo), "标准").listFiles()
		}
		// The list is cleared before each send, so URIs left from an earlier share are not sent
		// again.
		activity.shareUris.clear()
		if (files != null && files.isNotEmpty()) {
			// Example: 8 files give the two-choice dialog, while 9 or 12 files go to the zip-only
			// dialog.
			if (files.size < 9) {
				ConfirmDialog.Builder(activity)
					.setTitle("提示")
					.setMessage("当前图片小于9张，如需无损提取建议发送压缩包进行解压后使用")
					.setPositiveButton("发送图片") {
						for (file in files) {
							// Each file becomes a content URI through the app's FileProvider
							// authority, so the receiving app can read it.
							activity.shareUris.add(
								FileProvider.getUriForFile(
									activity,
									"com.cymezo.idpicture.provider",
									File(file.path)
								)
							)
						}
						AppUtil.shareImagesToQq(activity.shareUris, activity)
					}
					.setNegativeButton("发送压缩包") {
						// The zip name is the order number followed by the same subfolder name the
						// flag chose for the listing.
						if (flag) {
							AppUtil.shareImageToQq(
								FileProvider.getUriForFile(
									activity,
									"com.cymezo.idpicture.provider",
									File(activity.filesDir.path, "${activity.order.orderNo}高清.zip")
								), activity
							)
						} else {
							AppUtil.shareImageToQq(
								FileProvider.getUriForFile(
									activity,
									"com.cymezo.idpicture.provider",
									File(activity.filesDir.path, "${activity.order.orderNo}标准.zip")
								), activity
							)
						}
					}.build().show()
			} else {
				ConfirmDialog.Builder(activity)
					.setTitle("提示")
					.setMessage("当前图片超过9张，将打包为压缩包发送，请下载压缩包后解压打开")
					.setPositiveButton("确定") {
						if (flag) {
							AppUtil.shareImageToQq(
								FileProvider.getUriForFile(
									activity,
									"com.cymezo.idpicture.provider",
									File(activity.filesDir.path, "${activity.order.orderNo}高清.zip")
								), activity
							)
						} else {
							AppUtil.shareImageToQq(
								FileProvider.getUriForFile(
									activity,
									"com.cymezo.idpicture.provider",
									File(activity.filesDir.path, "${activity.order.orderNo}标准.zip")
								), activity
							)
						}
					}.build().show()
			}
		} else {
			activity.showNoFilesTip()
		}
	}
}

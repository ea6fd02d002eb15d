/*
 * Callback that lists the order's saved photos from either the high-quality or the standard folder
 * and clears the activity's pages. If no files are found, it calls sendImagesDirectly. Otherwise
 * it shows a confirm dialog whose buttons start one of the share actions.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.config.AppConfig
import com.cymezo.idpicture.ui.dialog.ConfirmDialog
import com.cymezo.idpicture.util.trackClick
import java.io.File
import kotlin.jvm.internal.Ref

internal class SendImagesAction(
	private val activity: OrderTuringDetailActivity,
	private val highQuality: Boolean
) : () -> Unit {

	override fun invoke() {
		trackClick("195")
		activity.setStep(2)
		// Shared with ShareImagesToWeChatAction, which reads the listed files later
		val photoFiles = Ref.ObjectRef<Array<File>>()
		// highQuality picks the subfolder under SAVE_ALL_SIZE_PIC_PATH/orderNo; listFiles returns
		// null if that path is missing or is not a directory.
		photoFiles.element = if (highQuality) {
			File(File(AppConfig.SAVE_ALL_SIZE_PIC_PATH, activity.order.orderNo), "高清").listFiles()
		} else {
			File(File(AppConfig.SAVE_ALL_SIZE_PIC_PATH, activity.order.orderNo), "标准").listFiles()
		}

		activity.pages.clear()
		val files = photoFiles.element
		if (files.isNullOrEmpty()) {
			activity.sendImagesDirectly()
		} else {
			// With 9 or more files, for example 12, only the zip share is offered; with 8 the user
			// can choose between the images and the archive.
			if (files.size >= 9) {
				ConfirmDialog.Builder(activity)
					.setTitle("提示")
					.setMessage("当前图片超过9张，将打包为压缩包发送，请下载压缩包后解压打开")
					.setPositiveButton("确定", ShareZipToWeChatAction(highQuality, activity))
					.create()
					.show()
			} else {
				ConfirmDialog.Builder(activity)
					.setTitle("提示")
					.setMessage("当前图片小于9张，如需无损提取建议发送压缩包进行解压后使用")
					.setPositiveButton(
						"发送图片",
						ShareImagesToWeChatAction(photoFiles, activity)
					)
					.setNegativeButton(
						"发送压缩包",
						ShareArchiveAction(highQuality, activity)
					)
					.create()
					.show()
			}
		}
	}
}

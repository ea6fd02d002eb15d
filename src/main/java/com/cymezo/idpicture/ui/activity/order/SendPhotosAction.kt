/*
 * Records a click, sets the activity status, then lists the order's photo folder for the chosen
 * quality and opens a ConfirmDialog. The file count picks the dialog: nine or more offer only
 * ShareZipSecondAction, fewer offer AddFileUrisAction or ShareZipAction. A missing or empty folder
 * shows the activity's empty hint instead.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.config.AppDirs as AppPaths2
import com.cymezo.idpicture.ui.dialog.ConfirmDialog
import com.cymezo.idpicture.util.trackClick
import java.io.File

class SendPhotosAction(private val activity: OrderBatchDetailActivity, private val highQuality: Boolean) : () -> Unit {

    override fun invoke() {
        trackClick("195")
        activity.setStatus(2)
        // The path is photoDir/orderNo/ plus a subfolder picked by highQuality. listFiles returns
        // null when that folder is missing or not a directory, and the isNullOrEmpty check below
        // handles that case.
        val files = if (highQuality)
            File(File(AppPaths2.photoDir, activity.order.orderNo), "高清").listFiles()
        else
            File(File(AppPaths2.photoDir, activity.order.orderNo), "标准").listFiles()
        // The list is cleared before either dialog opens, so the append-only share actions start
        // from an empty list.
        activity.photoUris.clear()
        if (!files.isNullOrEmpty()) {
            // The threshold is inclusive: exactly 9 files take this branch, while 8 take the
            // two-button dialog.
            if (files.size >= 9) {
                ConfirmDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("当前图片超过9张，将打包为压缩包发送，请下载压缩包后解压打开")
                    .setPositiveButton("确定", Runnable(ShareZipSecondAction(highQuality, activity)))
                    .create()
                    .show()
            } else {
                ConfirmDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("当前图片小于9张，如需无损提取建议发送压缩包进行解压后使用")
                    .setPositiveButton("发送图片", Runnable(AddFileUrisAction(files, activity)))
                    .setNegativeButton("发送压缩包", Runnable(ShareZipAction(highQuality, activity)))
                    .create()
                    .show()
            }

        } else {
            activity.showEmptyHint()
        }
    }

}

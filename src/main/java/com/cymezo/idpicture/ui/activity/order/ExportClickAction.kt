/*
 * Handles the export click by listing the order's image files from the folder that isHighQuality
 * selects under the app root directory. It then either sends the batch directly or asks how to
 * share the images. The dialog buttons hand off to ShareZipAction, ShareImagesAction or
 * ShareZipAltAction, which all read the same activity.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.config.AppDirs as AppPaths2
import com.cymezo.idpicture.ui.dialog.ConfirmDialog
import com.cymezo.idpicture.util.trackClick
import java.io.File
import kotlin.jvm.internal.Ref

class ExportClickAction(
    private val activity: OrderBatchDetailActivity,
    private val isHighQuality: Boolean
) : () -> Unit {
    override fun invoke() {
        trackClick("196")
        activity.loadingStage = 1
        // A missing folder makes listFiles return null, which is handled below the same way as an
        // empty folder.
        val files = if (isHighQuality) {
            File(File(AppPaths2.rootDir, activity.order.orderNo), "高清").listFiles()
        } else {
            File(File(AppPaths2.rootDir, activity.order.orderNo), "标准").listFiles()
        }
        // Wrapped in a Ref so that ShareImagesAction reads this same array later, when its button
        // is pressed.
        val filesRef = Ref.ObjectRef<Array<File>?>().apply { element = files }
        // Emptied before ShareImagesAction appends to it, so the shared list holds only this
        // export's files.
        activity.imageUris.clear()
        if (filesRef.element.isNullOrEmpty()) {
            activity.sendBatchOrder()
        } else {
            // 9 or more images are sent as a zip archive only
            if (filesRef.element!!.size >= 9) {
                ConfirmDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("当前图片超过9张，将打包为压缩包发送，请下载压缩包后解压打开")
                    .setPositiveButton("确定", Runnable(ShareZipAction(isHighQuality, activity)))
                    .create()
                    .show()
            } else {
                ConfirmDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("当前图片小于9张，如需无损提取建议发送压缩包进行解压后使用")
                    .setPositiveButton("发送图片", Runnable(ShareImagesAction(filesRef, activity)))
                    .setNegativeButton("发送压缩包", Runnable(ShareZipAltAction(isHighQuality, activity)))
                    .create()
                    .show()
            }
        }
    }
}

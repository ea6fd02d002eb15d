/*
 * Collects the current order's image files and shares them through
 * LogHelper.ShareHelper.sendImages, or offers a zip through ShareZipAction when there are too
 * many. StoragePermissionCallback builds this with the chosen definition flag and passes it as a
 * callback of the storage permission request. The activity's URL list is shared state: every run
 * empties it, and only the direct-share path fills it again.
 */
package com.cymezo.idpicture.ui.activity.order

import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.cymezo.idpicture.config.AppDirs
import com.cymezo.idpicture.util.Analytics
import com.cymezo.idpicture.util.LogHelper
import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog
import java.io.File

internal class SaveImagesAction(
    internal val callback: StoragePermissionCallback, internal val isHighDefinition:
    Boolean
) :
    () -> Unit {

    override fun invoke() {
        sendImagesFromFolder()
    }

    fun sendImagesFromFolder() {

        Analytics.onEvent("196")


        val allPhoto: Array<File>?
        val activityRef = callback.activity
        // Share type 1 is set before any branch, so it also applies when no photos exist or the
        // zip path is taken.
        activityRef.setShareType(1)

        if (isHighDefinition) {
            // Images are read from a subfolder of AppDirs.BABY/<orderId> named by the flag.
            // listFiles returns null when that folder is missing or unreadable, and the check
            // below treats that like an empty folder.
            allPhoto = File(File(AppDirs.BABY, activityRef.currentOrder().orderNo), "高清").listFiles()
        } else {
            allPhoto = File(File(AppDirs.BABY, activityRef.currentOrder().orderNo), "标准").listFiles()
        }

        callback.activity.getUrls().clear()

        // Exactly 9 files take the zip branch; 1 to 8 files are shared one by one.
        if (allPhoto == null || allPhoto.size == 0) {
            activityRef.handleMissingPhotos(callback.activity)
        } else if (allPhoto.size >= 9) {
            // Nine or more images are sent as a single zip archive instead
            TwoButtonAlertDialog.Builder(activityRef).setTitle("提示")
                .setMessage("当前图片超过9张，将打包为压缩包发送，请下载压缩包后解压打开").setPositiveButton(
                "确定",
                ShareZipAction(this)
            ).create().show()
        } else {
            var uriKit: Uri?
            for (m in allPhoto) {
                // On N and later each file gets a FileProvider content URI, and earlier versions
                // get a file URI. The URIs keep the order listFiles returns, which is not sorted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uriKit = FileProvider.getUriForFile(
                        activityRef, "com.cymezo.idpicture.provider",
                        File(m.path)
                    )
                    callback.activity.getUrls().add(uriKit)
                } else {
                    uriKit = Uri.fromFile(m)
                    callback.activity.getUrls().add(uriKit)
                }
            }
            LogHelper.ShareHelper.sendImages(callback.activity.getUrls(), activityRef)
        }
    }
}

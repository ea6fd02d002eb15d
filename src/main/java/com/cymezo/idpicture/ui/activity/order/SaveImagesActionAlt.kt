/*
 * Alternate flow to SaveImagesAction with the same folder lookup, threshold and URI building. It
 * differs in analytics event "195", share type 2, and its share calls:
 * LogHelper.ShareHelper.shareImages here and ShareZipActionAlt for archives.
 * StoragePermissionCallbackAlt creates it, and every run clears and then refills the activity's
 * shared URL list.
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

internal class SaveImagesActionAlt(
    internal val callback: StoragePermissionCallbackAlt,
    internal val isHighDefinition: Boolean
) :
    () -> Unit {

    override fun invoke() {
        sendImagesFromFolder()
    }

    fun sendImagesFromFolder() {

        Analytics.onEvent("195")


        val allPhoto: Array<File>?
        val activityRef = callback.activity
        // Share type 2 is set before any branch, so it also holds on the empty and zip paths.
        activityRef.setShareType(2)
        if (isHighDefinition) {
            // Images come from a subfolder of AppDirs.BABY/<orderId> named by the flag. A missing
            // or unreadable folder makes listFiles return null, which is handled like no files.
            allPhoto = File(File(AppDirs.BABY, activityRef.currentOrder().orderNo), "高清").listFiles()

        } else {
            allPhoto = File(File(AppDirs.BABY, activityRef.currentOrder().orderNo), "标准").listFiles()

        }

        callback.activity.getUrls().clear()

        // With 9 or more files the zip dialog is shown; with 1 to 8 files they are shared
        // directly.
        if (allPhoto == null || allPhoto.size == 0) {
            activityRef.handleMissingPhotos(callback.activity)
        } else if (allPhoto.size >= 9) {

            // Nine or more images are sent as a single zip archive instead
            TwoButtonAlertDialog.Builder(activityRef).setTitle("提示")
                .setMessage("当前图片超过9张，将打包为压缩包发送，请下载压缩包后解压打开").setPositiveButton(
                "确定",
                ShareZipActionAlt(this)
            ).create().show()

        } else {
            var uriKit: Uri?
            for (m in allPhoto) {
                // Each file gets a content URI on N and later or a file URI before N. Order
                // follows listFiles, which makes no ordering promise.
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
            LogHelper.ShareHelper.shareImages(callback.activity.getUrls(), activityRef)
        }
    }
}

/*
 * Same role as ShareZipAction, but for SaveImagesActionAlt: once its dialog is confirmed, it finds
 * the order's zip archive directly in AppDirs.BABY. The archive name is the order id plus a suffix
 * chosen by isHighDefinition. The URI is sent through LogHelper.ShareHelper.shareZip rather than
 * sendZip.
 */
package com.cymezo.idpicture.ui.activity.order

import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.cymezo.idpicture.config.AppDirs
import com.cymezo.idpicture.util.LogHelper
import java.io.File

internal class ShareZipActionAlt(private val saveImagesAction: SaveImagesActionAlt) :
    () -> Unit {

    override fun invoke() {

        shareZipArchive()
    }

    fun shareZipArchive() {

        val activityRef = saveImagesAction.callback.activity


        if (saveImagesAction.isHighDefinition) {
            // Android 7.0 (N) and later need a FileProvider content URI to hand a file to other
            // apps; earlier versions use Uri.fromFile. For order id A1 the file is AppDirs.BABY/A1
            // followed by the suffix and .zip.
            val uriKit: Uri? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        activityRef, "com.cymezo.idpicture.provider",
                        File(AppDirs.BABY, activityRef.currentOrder().orderNo + "高清.zip")
                    )
                } else {
                    Uri.fromFile(File(AppDirs.BABY, activityRef.currentOrder().orderNo + "高清.zip"))
                }
            LogHelper.ShareHelper.shareZip(uriKit, activityRef)
        } else {
            // This branch mirrors the one above but uses the standard-definition suffix.
            val uriKit: Uri? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        activityRef, "com.cymezo.idpicture.provider",
                        File(AppDirs.BABY, activityRef.currentOrder().orderNo + "标准.zip")
                    )
                } else {
                    Uri.fromFile(File(AppDirs.BABY, activityRef.currentOrder().orderNo + "标准.zip"))
                }
            LogHelper.ShareHelper.shareZip(uriKit, activityRef)
        }
    }
}

/*
 * Shares an order's photos via LogHelper.ShareHelper, taking them from the 高清 folder when zip is
 * true and from 标准 otherwise. It sets save type 1, clears activity.urls and refills it, then runs
 * one of three paths. Nine or more files ask for confirmation and share one zip archive. One to
 * eight files are shared as image URIs. A missing or empty folder falls back to
 * activity.saveFiles(). activity.orderInfo must be ready before invoke.
 */
package com.cymezo.idpicture.ui.activity.order

import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.cymezo.idpicture.config.AppDirs
import com.cymezo.idpicture.util.LogHelper
import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog
import java.io.File

class OrderDetailLoadPhotosLambda(
    private val activity: OrderDetailActivity,
    private val zip: Boolean
) : () -> Unit {
    override fun invoke() {
        loadPhotoUris()
    }

    fun loadPhotoUris() {

        // Save type 1 tags this share path; the upload lambda sets 2 and the save-mode lambda sets
        // 0.
        activity.setSaveType(1)

        // listFiles gives null for a missing folder, so the result is nullable and is checked
        // before use.
        val files: Array<out File>? = if (zip) {
            File(File(AppDirs.photoDir, activity.orderInfo.orderNo), "高清").listFiles()
        } else {
            File(File(AppDirs.photoDir, activity.orderInfo.orderNo), "标准").listFiles()
        }
        activity.urls.clear()
        if (files != null && files.isNotEmpty()) {
            if (files.size >= 9) {
                // Nothing is shared unless the user confirms; the archive sits in photoDir, named
                // orderNo plus a suffix, so order 123 in standard mode resolves to 123标准.zip.
                TwoButtonAlertDialog.Builder(activity).setTitle("提示").setMessage("当前图片超过9张，将打包为压缩包发送，请下载压缩包后解压打开")
                    .setPositiveButton("确定") {
                        //发送压缩包
                        val uri = if (zip) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileProvider.getUriForFile(
                                    activity,
                                    "com.cymezo.idpicture.provider",
                                    File(AppDirs.photoDir, activity.orderInfo.orderNo + "高清.zip")
                                )
                            } else {
                                Uri.fromFile(File(AppDirs.photoDir, activity.orderInfo.orderNo + "高清.zip"))
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileProvider.getUriForFile(
                                    activity,
                                    "com.cymezo.idpicture.provider",
                                    File(AppDirs.photoDir, activity.orderInfo.orderNo + "标准.zip")
                                )
                            } else {
                                Uri.fromFile(File(AppDirs.photoDir, activity.orderInfo.orderNo + "标准.zip"))
                            }
                        }
                        LogHelper.ShareHelper.shareZip(uri, activity)
                    }.create().show()
            } else {
                //发送照片

                for (i in files) {
                    // From Android N on, a FileProvider content URI under
                    // com.cymezo.idpicture.provider replaces the plain file URI, which that version
                    // rejects when it is handed to other apps.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        activity.urls.add(
                            FileProvider.getUriForFile(
                                activity,
                                "com.cymezo.idpicture.provider",
                                File(i.path)
                            )
                        )
                    } else {
                        activity.urls.add(Uri.fromFile(i))
                    }
                }
                LogHelper.ShareHelper.shareImages(activity.urls, activity)
            }
        } else {
            activity.saveFiles()
        }

    }

}

/*
 * Uploads an order's photos through LogHelper.ShareHelper, reading the 高清 folder when zip is true
 * and 标准 otherwise. It sets save type 2, rebuilds activity.urls from the folder and then branches.
 * At least nine files trigger a confirmation dialog that uploads the single matching zip. Fewer
 * files are converted to URIs and uploaded as images. An absent or empty folder calls
 * activity.saveFiles() instead. It relies on activity.orderInfo being set.
 */
package com.cymezo.idpicture.ui.activity.order

import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.cymezo.idpicture.config.AppDirs
import com.cymezo.idpicture.util.LogHelper
import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog
import java.io.File

class OrderDetailUploadPhotosLambda(private val activity: OrderDetailActivity, private val zip: Boolean) :
    Function0<Unit> {
    override fun invoke() {
        uploadPhotos()
    }

    fun uploadPhotos() {
        // Type 2 identifies the upload path, separate from 1 for sharing and 0 for plain saving.
        activity.setSaveType(2)
        // A folder that does not exist yields null from listFiles, which the null check that
        // follows handles.
        val fs: Array<out File>? = if (zip) {
            File(File(AppDirs.photoDir, activity.orderInfo.orderNo), "高清").listFiles()
        } else {
            File(File(AppDirs.photoDir, activity.orderInfo.orderNo), "标准").listFiles()
        }
        activity.urls.clear()
        if (fs != null && fs.isNotEmpty()) {
            if (fs.size >= 9) {
                // Nine is the threshold: eight files upload one by one, while nine go as one
                // archive, such as 123高清.zip for order 123 in zip mode.
                TwoButtonAlertDialog.Builder(activity).setTitle("提示").setMessage("当前图片超过9张，将打包为压缩包发送，请下载压缩包后解压打开")
                    .setPositiveButton("确定") {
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
                        LogHelper.ShareHelper.uploadZip(uri, activity)
                    }.create().show()
            } else {
                for (i in fs) {
                    // On Android N and later, FileProvider content URIs are built because file
                    // URIs are rejected when passed to other apps; earlier versions use
                    // Uri.fromFile.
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
                LogHelper.ShareHelper.uploadImages(activity.urls, activity)

            }
        } else {
            activity.saveFiles()
        }

    }

}

package com.cymezo.idpicture.ui.activity.spec

import androidx.appcompat.app.AlertDialog
import com.cymezo.idpicture.R
import com.cymezo.idpicture.http.ApiException
import com.cymezo.idpicture.http.HttpNetworkException
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.dialog.ConfirmDialog
import com.cymezo.idpicture.util.LogUtil

/**
 * API errors get a dialog with a retry button. Every other error gets a plain dialog with only an
 * OK button.
 */
internal fun showErrorDialog(thr: Throwable, activity: NewSpecDetailActivity) {
        when (thr) {
                is ApiException -> {
                        // 弹窗重试
                        ConfirmDialog.Builder(activity)
                                .setMessage(RxSchedulers.errorMessage(thr))
                                .setPositiveButton(activity.getString(R.string.retry), NewSpecRetryAction(activity))
                                .create()
                                .show()
                }

                else -> {
                        val msg: String = when (thr) {
                                is HttpNetworkException -> {
                                        RxSchedulers.errorMessage(thr)
                                }

                                is IllegalArgumentException -> {
                                        LogUtil.logError(thr)
                                        // The user sees a fixed string here, and the exception
                                        // itself is only logged.
                                        activity.getString(R.string.decode_mask_with_rect_error)
                                }

                                else -> {
                                        LogUtil.logMessage(thr.localizedMessage)
                                        // Unknown errors show their own localized text after
                                        // logging it.
                                        thr.localizedMessage
                                }
                        }

                        AlertDialog.Builder(activity)
                                .晚晩晩晚晚(
                                        // 不向用户显示图片存储地址
                                        if (msg.contains("images-test.oss.example")) {
                                                "图片获取失败"
                                        } else {
                                                msg
                                        }
                                )
                                .晚晚晩晩(
                                        android.R.string.ok,
                                        null
                                )
                                .晚()
                                .show()
                }
        }
}

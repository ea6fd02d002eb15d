/*
 * Turns a failure on the spec detail screen into a dialog. An ApiException gets a ConfirmDialog
 * whose positive button runs NewSpecRetryAction, which calls SpecDetailActivity.retry with the
 * same activity. Any other throwable gets a plain AlertDialog with no retry: its text comes from
 * HttpUtils for HttpException, from a string resource for IllegalArgumentException, or from the
 * throwable itself.
 */
package com.cymezo.idpicture.ui.activity.spec

import androidx.appcompat.app.AlertDialog
import com.cymezo.idpicture.R
import com.cymezo.idpicture.http.ApiException
import com.cymezo.idpicture.http.HttpException
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.ui.dialog.ConfirmDialog
import com.cymezo.idpicture.util.Logger

internal fun showErrorDialog(thr: Throwable, activity: SpecDetailActivity) {
        when (thr) {
                is ApiException -> {
                        // 弹窗重试
                        ConfirmDialog.Builder(activity)
                                .setMessage(HttpUtils.getErrorMessage(thr))
                                .setPositiveButton(activity.getString(R.string.retry), Runnable(NewSpecRetryAction(activity)))
                                .create()
                                .show()
                }

                else -> {
                        // Only the HttpException branch skips logging; the other two branches
                        // write to Logger before choosing the text.
                        val msg: String = when (thr) {
                                is HttpException -> {
                                        HttpUtils.getErrorMessage(thr)
                                }

                                is IllegalArgumentException -> {
                                        // The full exception goes to the log, but the user sees a
                                        // fixed resource string instead of the exception's text.
                                        Logger.logException(thr)
                                        activity.getString(R.string.decode_mask_with_rect_error)
                                }

                                else -> {
                                        // When localizedMessage is null, toString is used instead,
                                        // so the log line and the shown message are never null.
                                        Logger.logError(thr.localizedMessage ?: thr.toString())
                                        thr.localizedMessage ?: thr.toString()
                                }
                        }

                        // The null listener on the OK button means a click only dismisses the
                        // dialog.
                        AlertDialog.Builder(activity)
                                .setMessage(
                                        // 不向用户显示图片存储地址
                                        if (msg.contains("images-test.oss.example")) {
                                                "图片获取失败"
                                        } else {
                                                msg
                                        }
                                )
                                .setPositiveButton(
                                        android.R.string.ok,
                                        null
                                )
                                .create()
                                .show()
                }
        }
}

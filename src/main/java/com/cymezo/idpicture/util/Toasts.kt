/*
 * Shows short or long toasts from strings, string resources or errors, keeping at most one on
 * screen. Every public entry point ends in the private show(text, length), which drops null text
 * and, off the main thread, posts a ToastRunnable to the main looper so that showToast always runs
 * there. showToast cancels the toast held in the toast field before making and remembering a new
 * one. Errors are turned into text by HttpUtils.getErrorMessage and shown long.
 */
package com.cymezo.idpicture.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.cymezo.idpicture.App
import com.cymezo.idpicture.http.HttpUtils

/**
 * Toast 包装
 */
object Toasts {
    /**
     * The last toast shown; it is read and written only inside showToast, which runs on the main
     * thread.
     */
    private var toast: Toast? = null

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class Duration

    @JvmStatic
    fun showShort(@StringRes id: Int) {
        showShort(App.context().getString(id))
    }

    @JvmStatic
    fun showShort(text: String?) {
        show(text, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun show(text: String?) = showShort(text)

    @JvmStatic
    fun show(@StringRes id: Int) = showShort(id)

    @JvmStatic
    fun showResource(@StringRes id: Int) = showShort(id)

    @JvmStatic
    fun showToast(text: String?) = showShort(text)

    @JvmStatic
    fun showToastShort(text: String?) = showShort(text)

    @JvmStatic
    fun showMessage(text: String?) = showShort(text)

    @JvmStatic
    fun showLong(text: String?) {
        show(text, Toast.LENGTH_LONG)
    }

    /**
     * Null text returns silently, while empty text is still shown.
     */
    private fun show(text: String?, length: Int) {
        if (text == null) {
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(text, length)
        } else {
            Handler(Looper.getMainLooper()).post(
                ToastRunnable(
                    text,
                    length
                )
            )
        }
    }

    private class ToastRunnable(
        private val text: String?,
        private val length: Int
    ) :
        Runnable {
        override fun run() {
            showToast(text, length)
        }
    }

    fun show(e: Throwable) = showError(e)

    @JvmStatic
    fun showError(e: Throwable) {
        val message = HttpUtils.getErrorMessage(e)
        // A blank message is replaced with a fixed fallback so the toast is never empty.
        showLong(if (message.isBlank()) "no message" else message)
    }

    private fun showToast(text: String?, length: Int) {
        val context: Context = App.instance
        try {
            // Cancelling first keeps toasts from queuing up when messages arrive quickly.
            toast?.cancel()
            val newToast = Toast.makeText(context, text, length)
            if (newToast != null) {
                newToast.setText(text)
                newToast.duration = length
                newToast.show()
            }
            toast = newToast
        } catch (e: RuntimeException) {
            Logger.log(e.localizedMessage)
        }

    }

}

typealias ToastUtil = Toasts

fun Throwable.show() = Toasts.showError(this)

package com.cymezo.idpicture.util

import android.util.Log

/**
 * 日志: writes to logcat under one tag once start() has run (App.onCreate calls it first).
 */
object Logger {
    private const val TAG = "IdPicture"

    private var started = false

    @JvmStatic
    val instance: Logger
        get() = this

    fun start() {
        started = true
    }

    @JvmStatic
    fun log(message: Any?) {
        if (started) Log.i(TAG, message.toString())
    }

    @JvmStatic
    fun debug(message: Any?) {
        if (started) Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun error(message: Any?) {
        if (!started) return
        if (message is Throwable) Log.e(TAG, message.toString(), message) else Log.e(TAG, message.toString())
    }

    @JvmStatic
    fun logError(message: Any?) = error(message)

    @JvmStatic
    fun logException(e: Throwable) = error(e)

    @JvmStatic
    fun info(message: Any?) = log(message)
}

/**
 * The name the newer Kotlin files use for Logger.
 */
typealias LogUtil = Logger

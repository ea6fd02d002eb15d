package com.cymezo.idpicture.http

import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer

/**
 * The names the Java and newer Kotlin screens use for HttpUtils' thread and error helpers: every
 * transformer here is HttpUtils.setThreads (work on the io scheduler, results on the main thread).
 */
object RxSchedulers {

    @JvmStatic
    fun <T> applySchedulers(): ObservableTransformer<T, T> = HttpUtils.setThreads()

    @JvmStatic
    fun <T> ioToMain(): ObservableTransformer<T, T> = HttpUtils.setThreads()

    @JvmStatic
    fun <T> ioMain(): ObservableTransformer<T, T> = HttpUtils.setThreads()

    @JvmStatic
    fun <T> io(): ObservableTransformer<T, T> = HttpUtils.setThreads()

    @JvmStatic
    fun getErrorMessage(throwable: Throwable): String = HttpUtils.getErrorMessage(throwable)

    /** Hands the user-facing message of the error to the consumer. */
    @JvmStatic
    fun handleError(throwable: Throwable, consumer: Consumer<String>) {
        consumer.accept(HttpUtils.getErrorMessage(throwable))
    }
}

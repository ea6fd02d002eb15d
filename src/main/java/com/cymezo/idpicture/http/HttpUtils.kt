/*
 * Turns Retrofit and RxJava results into app-level exceptions and readable messages.
 * ResultUnwrapper calls handleHttpResult first, which sends transport failures through
 * handleInternetError as NetworkException. It then calls handlerHttpError, which turns a non-2xx
 * response into HttpException after parsing its error body. Callers later use checkError,
 * getErrorMessage or the error-code checks on those exceptions, and RetryWithDelay takes its abort
 * rule from provideRetryDelay.
 */
package com.cymezo.idpicture.http

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.google.gson.JsonParseException
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.Error
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.Prefs
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object HttpUtils {

    @JvmStatic
    fun <T> setThreads(): ObservableTransformer<T, T> {
        // Upstream work is subscribed and disposed on App.scheduler(), and results are delivered
        // on the Android main thread.
        return ObservableTransformer { observable ->
            observable.subscribeOn(App.scheduler())
                    .unsubscribeOn(App.scheduler())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun provideRetryDelay(): RetryWithDelay {
        // Two-second base delay and three retries: waits are 2, 4 and 6 seconds, and the fourth
        // failure propagates. An HttpException whose body code is 10086 stops retrying at once.
        return RetryWithDelay(2, 3).apply {
            abortCondition = { throwable -> is10086(throwable) }
        }
    }

    fun <T> handlerHttpError(context: Context, response: Response<T>) {
        // Cache logging runs for successful responses too, so it comes before the early return.
        cacheLog(response)
        if (response.isSuccessful) return
        var errorString: String? = null
        val error: Error = try {
            // Read failures, unparsable JSON or a missing error body are caught below instead of
            // escaping as raw exceptions.
            errorString = response.errorBody()!!.string()
            App.getComponent().gson.fromJson(errorString, Error::class.java)
        } catch (e: Exception) {
            if (e is IOException || e is JsonParseException || e is NullPointerException) {
                // For a 5xx with an unreadable body, a generic NetworkException is thrown. Below
                // 500, a fallback Error holds the status code, so an HttpException is still
                // thrown.
                if (response.code() >= 500) {
                    throw NetworkException(
                        context.getString(R.string.unknown_error), e
                    )
                } else {
                    Logger.log("errorString $errorString")
                    Logger.log(e.localizedMessage)
                    Error(context.getString(R.string.unknown_error_with_code, response.code()), null)
                }
            } else {
                throw e
            }
        }
        // A 401 clears the stored token before the exception is thrown.
        if (response.code() == 401) Prefs.instance.clearToken()
        Logger.log(errorString)
        throw HttpException(response.code(), error, response.raw().request().url().toString())
    }

    fun handleHttpResult(context: Context, httpResult: Result<*>) {
        // Only a Result carrying a transport error, where there is no response, is handled here.
        if (!httpResult.isError) return
        val error = httpResult.error()!!
        handleInternetError(context, error)
    }

    private fun cacheLog(response: Response<*>) {
        val cacheResponse = response.raw().cacheResponse()
        val hasNetworkResponse = response.raw().networkResponse() != null
        if (cacheResponse != null) {
            Logger.log("has cache: true, has network response: $hasNetworkResponse")
        }
    }

    fun handleInternetError(context: Context, error: Throwable) {
        // Branch order matters: missing connectivity is reported before the concrete cause. Only
        // the error itself and its direct cause are inspected, and an existing NetworkException is
        // rethrown unchanged instead of being wrapped again.
        when {
            networkUnavailable() -> throw NetworkException(context.getString(R.string.no_internet), error)
            error is ConnectException || error.cause is ConnectException -> throw NetworkException(
                context.getString(R.string.generic_server_down_3),
                error
            )
            error is UnknownHostException || error.cause is UnknownHostException -> throw NetworkException(
                context.getString(R.string.generic_server_down_3),
                error
            )
            error is SocketTimeoutException || error.cause is SocketTimeoutException -> throw NetworkException(
                context.getString(
                    R.string.generic_server_timeout
                ), error
            )
            error is NetworkException -> throw error
            else -> {
                Logger.log(error.localizedMessage)
                throw NetworkException(context.getString(R.string.unknown_error), error)
            }
        }
    }

    fun checkError(e: Throwable?, consumer: (String?) -> Unit) {
        consumer(
                when {
                    // Only NetworkException or HttpException pass their message to the consumer;
                    // anything else, including null, passes null.
                    e?.let { isWrappedError(it) } == true -> e.message
                    else -> null
                }
        )
    }

    fun networkUnavailable(): Boolean {
        return !networkAvailable()
    }

    private fun networkAvailable(): Boolean {
        val cm = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Any one network in the CONNECTED state counts as available; with no network info, it
        // counts as unavailable.
        val info = cm.allNetworkInfo ?: return false
        for (anInfo in info) {
            if (anInfo.state == NetworkInfo.State.CONNECTED) return true
        }
        return false
    }

    fun is10088(e: Throwable): Boolean {
        return isSpecifiedErrorCode(e, 10088)
    }

    private fun isSpecifiedErrorCode(e: Throwable, code: Int): Boolean {
        Logger.log(e.localizedMessage)
        // Matches the code field of the parsed error body, not the HTTP status; anything other
        // than an HttpException never matches.
        return if (e is HttpException) {
            e.error?.code == code
        } else {
            false
        }
    }

    private fun is10086(e: Throwable): Boolean {
        return isSpecifiedErrorCode(e, 10086)
    }

    @JvmStatic
    fun is404(throwable: Throwable): Boolean {
        return throwable is HttpException && throwable.code == 404
    }

    private fun isWrappedError(e: Throwable): Boolean {
        return e is NetworkException || e is HttpException
    }

    fun getErrorMessage(throwable: Throwable): String {
        // Only a NetworkException nested inside another NetworkException is unwrapped
        val error = ((throwable as? NetworkException)?.error as? NetworkException) ?: throwable
        var errorMessage = error.localizedMessage
        if (isWrappedError(error)) {
            if (errorMessage.contains("http")) {
                errorMessage = errorMessage.substring(0, errorMessage.indexOf("http"))
            }
        }
        // An ImageDownloadException always gets a fixed message, whatever its cause says.
        return when (throwable) {
            is ImageDownloadException -> "图片下载失败"
            else -> errorMessage
        }
    }
}

fun <T> setThreads(): ObservableTransformer<T, T> = HttpUtils.setThreads()

/*
 * OkHttp interceptor that logs each request's start and end by method and full URL, and passes the
 * response through unchanged.
 */
package com.cymezo.idpicture.http

import com.cymezo.idpicture.util.Logger
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor : Interceptor{

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val requestId = request.url().toString()
        Logger.debug("request start @${request.method()} $requestId")
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            Logger.debug("request end @${request.method()} $requestId ${e.message}")
            // The exception is rethrown with the URL as its message and the original as its cause,
            // so the caller learns which request failed.
            throw IOException(requestId, e)
        }

        Logger.debug("request end  @${request.method()} $requestId")
        return response
    }
}

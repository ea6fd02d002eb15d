/*
 * OkHttp interceptor that falls back to the HTTP cache for a fixed set of URLs when the network
 * call throws or returns a non-success code. intercept tries the network first, then
 * useCacheIfError sends a cache-only copy of the request. The Runnable passed in decides what
 * happens when the cache cannot serve it either: CacheErrorTask reports a connectivity error, and
 * FinalResponseErrorTask throws HttpException built from the original network response. Requests
 * to other URLs keep their network result.
 */
package com.cymezo.idpicture.http

import com.cymezo.idpicture.App
import com.cymezo.idpicture.bean.Error
import com.cymezo.idpicture.util.AppUtils
import com.cymezo.idpicture.util.Logger
import java.io.IOException
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class UseCacheInterceptor : Interceptor {
    companion object {
        private val baseUrl = AppUtils.apiHost
        /**
         * URLs are matched as exact full strings, so a query string or trailing slash makes a
         * request uncacheable here.
         */
        private val cacheableUrls = setOf<String>(
            baseUrl + "specs/hot"
        )
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response: Response? = null

        try {
            response = chain.proceed(request)
        } catch (e: IOException) {
            response = useCacheIfError(chain, request, null, CacheErrorTask(e))
            if (response == null) {
                HttpUtils.handleInternetError(App.context(), e)
            }
        }

        val finalResponse = useCacheIfError(
            chain,
            request,
            response,
            FinalResponseErrorTask(response, request))
        return finalResponse!!
    }

    private fun useCacheIfError(chain: Interceptor.Chain, request: Request, response: Response?, action: Runnable): Response? {
        if (!cacheableUrls.contains(request.url().toString())) {
            return response
        }

        if (response != null && response.isSuccessful()) {
            return response
        }

        // The failed network body is closed before the second proceed, because OkHttp needs each
        // response body closed.
        response?.body()?.close()
        val request1 = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
        var response1: Response? = null
        try {
            response1 = chain.proceed(request1)
        } catch (e1: Exception) {
            val message = String.format("Force cache request error: %s [%s]", request1.url(), e1.message)
            Logger.debug(message)
            action.run()
        }

        // On a cache miss OkHttp answers a FORCE_CACHE request with 504. For example, a 500 from
        // specs/hot with nothing cached ends in HttpException(500) from FinalResponseErrorTask.
        if (response1 != null && !response1.isSuccessful()) {
            action.run()
        }

        return response1
    }

    private class FinalResponseErrorTask(private val finalResponse: Response?, private val request: Request) : Runnable {
        override fun run() {
            if (finalResponse == null) {
                return
            }
            val code = finalResponse.code()
            val message = finalResponse.message()
            val errorCode = finalResponse.code()
            val error = Error(message, errorCode)
            val url = request.url().toString()
            throw HttpException(code, error, url)
        }
    }

    private class CacheErrorTask(private val exception: IOException) : Runnable {
        override fun run() {
            HttpUtils.handleInternetError(App.context(), exception)
        }
    }
}

/*
 * Uploads raw byte bodies with PUT over one shared OkHttpClient that records traffic through
 * ChuckInterceptor. It also turns bitmaps into such byte arrays: compressBitmap encodes the image
 * first, then putBytes sends it with any extra headers.
 */
package com.cymezo.idpicture.util

import android.graphics.Bitmap
import com.cymezo.idpicture.App
import com.readystatesoftware.chuck.ChuckInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.ByteArrayOutputStream

object HttpRequester {
    private var okHttpClient: OkHttpClient? = null

    /**
     * Built on first use; the same client then serves every later call.
     */
    private val client: OkHttpClient
        get() {
            if (okHttpClient == null) {
                okHttpClient = OkHttpClient.Builder()
                    .addInterceptor(ChuckInterceptor(App.instance))
                    .build()
            }

            return okHttpClient!!
        }

    fun putBytes(
        url: String,
        byteArray: ByteArray,
        headers: Map<String, String> = emptyMap()
    ): Response {
        // With a null media type the body adds no Content-Type, so a caller that needs one passes
        // it in headers.
        val requestBuilder = Request.Builder()
            .url(url)
            .put(RequestBody.create(null, byteArray))
        for ((key, value) in headers) {
            requestBuilder.addHeader(key, value)
        }

        val request = requestBuilder.build()

        Logger.log("request start @" + request.method() + " " + url)
        // execute blocks until the reply arrives, so this must run off the main thread. The
        // returned Response is still open, and the caller must close it.
        val response = client.newCall(request).execute()
        Logger.log("request end @" + request.method() + " " + url)
        return response
    }

    fun compressBitmap(bitmap: Bitmap, format: Bitmap.CompressFormat): ByteArray {
        val output = ByteArrayOutputStream()
        // Quality 100 is the highest setting; the PNG format ignores it.
        bitmap.compress(format, 100, output)
        return output.toByteArray()
    }
}

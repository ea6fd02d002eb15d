package com.cymezo.idpicture.util

import android.util.Base64
import com.cymezo.idpicture.App
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Puts a photo into an upload slot the server handed out: target is the slot's url, or its key
 * (the server's files/<key>); data is the PNG in Base64. The last key and url filled are kept for
 * the order that names the photo (PhotoProcessor's keys).
 */
object OssUploader {
    var uploadedKey: String? = null
        private set
    var uploadedUrl: String? = null
        private set

    fun upload(target: String, data: String): Response {
        val url = if (target.startsWith("http")) target else AppUtils.apiHost + "files/" + target
        val request = Request.Builder().url(url)
            .put(RequestBody.create(MediaType.parse("image/png"), Base64.decode(data, Base64.DEFAULT))).build()
        val response = App.instance.getHttpClient().newCall(request).execute()
        response.close()
        if (!response.isSuccessful) throw RuntimeException("upload failed: " + response.code())
        uploadedUrl = url
        uploadedKey = url.substringAfter(AppUtils.apiHost + "files/")
        return response
    }
}

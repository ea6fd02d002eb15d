/*
 * Map step of the OSS chain for photo type 1. It uploads PhotoProcessor's origin bitmap,
 * Base64-encoded, to the descriptor's photoInfo.key and returns the Response. A null key or bitmap
 * throws into the error handler.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import com.cymezo.idpicture.bean.photo.Ossupload
import com.cymezo.idpicture.util.FileHelper
import com.cymezo.idpicture.util.OssUploader
import com.cymezo.idpicture.util.PhotoProcessor
import io.reactivex.functions.Function
import okhttp3.Response

object OriginPhotoUploadMapper : Function<Ossupload, Response> {
    override fun apply(uploadResult: Ossupload): Response {
        val likeKey = uploadResult.origin.key
        val likeName = PhotoProcessor.getOriginBitmap()
        return OssUploader.upload(likeKey!!, FileHelper.bitmapToBase64(likeName!!))
    }

}

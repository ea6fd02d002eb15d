/*
 * Map step of the OSS chain for photo types other than 1. It Base64-encodes PhotoProcessor's
 * origin bitmap, uploads it to photoInfo.key and returns the Response.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import com.cymezo.idpicture.bean.photo.Ossupload
import com.cymezo.idpicture.util.FileHelper
import com.cymezo.idpicture.util.OssUploader
import com.cymezo.idpicture.util.PhotoProcessor
import io.reactivex.functions.Function
import okhttp3.Response

object PhotoUploadMapper : Function<Ossupload, Response> {
    override fun apply(uploadResult: Ossupload): Response {
        val likeKey = uploadResult.origin.key
        val likeName = PhotoProcessor.getOriginBitmap()
        return OssUploader.upload(likeKey!!, FileHelper.bitmapToBase64(likeName!!))
    }

}

/*
 * Map step of the cut-photo chain. CutPhotoStore processes the mask, for example bringing it to
 * 413x579 when the cut bitmap is 413x579, and the result is Base64-encoded and uploaded to the
 * descriptor's url.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import com.cymezo.idpicture.bean.photo.CutOssupload
import com.cymezo.idpicture.util.BitmapTransformer
import com.cymezo.idpicture.util.FileHelper
import com.cymezo.idpicture.util.CutPhotoStore
import com.cymezo.idpicture.util.OssUploader
import io.reactivex.functions.Function

object CutOssUploadMapper : Function<CutOssupload, CutOssupload> {
    override fun apply(result: CutOssupload): CutOssupload {
        val likeKey = result.url
        // Scale the mask to the cut photo's size before uploading it
        OssUploader.upload(likeKey, FileHelper.bitmapToBase64(CutPhotoStore.process(
                BitmapTransformer.scale(CutPhotoStore.getCutBitmap()!!.width,CutPhotoStore.getCutBitmap()!!.height,CutPhotoStore.getMaskBitmap()!!),true)!!))
        // Returns the descriptor unchanged so that submit can use its key as maskKey; the upload
        // call's result is dropped.
        return result
    }
}

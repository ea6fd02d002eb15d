/*
 * Map step of the changeType 0 chain. BitmapHolder's mask bitmap goes through
 * BitmapTransformer.transform, is Base64-encoded and is uploaded to the descriptor's key, and the
 * descriptor is returned unchanged. A null key or bitmap throws.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import com.cymezo.idpicture.bean.photo.ChangeMask
import com.cymezo.idpicture.util.BitmapHolder
import com.cymezo.idpicture.util.FileHelper
import com.cymezo.idpicture.util.BitmapTransformer
import com.cymezo.idpicture.util.OssUploader
import io.reactivex.functions.Function

object MaskUploadMapper : Function<ChangeMask, ChangeMask> {
    override fun apply(result: ChangeMask): ChangeMask {
        val likeKey = result.key
        val likeName = BitmapHolder.highBitmap()
        OssUploader.upload(likeKey!!, FileHelper.bitmapToBase64(BitmapTransformer.transform(likeName!!)))
        return result
    }
}

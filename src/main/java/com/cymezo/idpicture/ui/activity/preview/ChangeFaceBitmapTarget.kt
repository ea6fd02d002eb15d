/*
 * Glide target that saves the loaded face-swap bitmap as the current AI bitmap. It records the key
 * of the result on the banner's current page, then opens the photo result page. That call gets the
 * activity's spec, its selected position, its source key and the constant 5.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ChangeFaceModelBitmapResult
import com.cymezo.idpicture.ui.activity.webinfo.PhotoResultNavigator
import com.cymezo.idpicture.util.NewImages
import com.youth.banner.Banner

/**
 * 图片加载完成后保存当前换脸结果及其 key，并打开结果页。
 */
class ChangeFaceBitmapTarget(
    private val activity: TuringNewPreviewActivity,
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        NewImages.setCurrentAIBitmap(resource)
        // The banner position is used directly as an index into NewImages.getAibitmaps(). A
        // non-ChangeFaceModelBitmapResult entry at that position makes the cast throw
        // ClassCastException.
        val key = NewImages.getAibitmaps()
            .get(activity.findViewById<Banner>(R.id.banner).getCurrentItem())
            .let { it as ChangeFaceModelBitmapResult }
            .getKey()
        NewImages.setChangeFaceKey(key)
        val spec = TuringNewPreviewActivity.getPhotoSpec(activity)
            ?: throw UninitializedPropertyAccessException("spec")
        val index = TuringNewPreviewActivity.getSelectedPosition(activity)
        PhotoResultNavigator.openPhotoResult(spec, index, activity, activity.getSourceKey(), 5)
    }

    /**
     * No cleanup, since this target keeps no reference to the bitmap.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}

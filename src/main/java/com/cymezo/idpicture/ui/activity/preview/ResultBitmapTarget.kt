/*
 * Glide target that stores a loaded AI bitmap and its change-face key in NewImages, then opens the
 * result page through PhotoResultNavigator.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ChangeFaceModelBitmapResult
import com.cymezo.idpicture.ui.activity.webinfo.PhotoResultNavigator
import com.cymezo.idpicture.util.NewImages
import com.youth.banner.Banner

/**
 * 结果页图片保存目标
 * 在图片加载完成后执行后续操作
 *
 * @param activity TuringNewPreviewActivity实例，用于访问UI组件和活动方法
 */
class ResultBitmapTarget(
    private val activity: TuringNewPreviewActivity
) : SimpleTarget<Bitmap>() {
    /**
     * The key comes from the banner item current when loading finishes, not when it started, and
     * that entry must be a ChangeFaceModelBitmapResult.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        NewImages.setCurrentAIBitmap(resource)
        NewImages.setChangeFaceKey((NewImages.getAibitmaps()[activity.findViewById<Banner>(R.id.banner).currentItem] as ChangeFaceModelBitmapResult).key)
        // source 5 and isSuited false are fixed for this path.
        PhotoResultNavigator.navigateToResult(
            specValue = activity.spec,
            specCode = activity.specCode,
            activity = activity,
            api = activity.wxApi,
            source = 5,
            isSuited = false
        )
    }
}

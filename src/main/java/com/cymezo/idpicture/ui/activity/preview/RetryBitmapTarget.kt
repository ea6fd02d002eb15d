/*
 * Glide target that saves a loaded AI bitmap and the banner item's change-face key to NewImages
 * before opening the result page.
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
 * 位图加载目标
 * 继承SimpleTarget，在位图加载完成后保存结果并跳转结果页
 *
 * @param activity TuringNewPreviewActivity的引用，用于访问字段和方法
 */
class RetryBitmapTarget(
    private val activity: TuringNewPreviewActivity
) : SimpleTarget<Bitmap>() {
    /**
     * Bitmap and key are stored before navigating; the key is read from the banner index current
     * at completion, and the entry must cast to ChangeFaceModelBitmapResult.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        NewImages.setCurrentAIBitmap(resource)
        NewImages.setChangeFaceKey((NewImages.getAibitmaps()[activity.findViewById<Banner>(R.id.banner).currentItem] as ChangeFaceModelBitmapResult).key)
        // Always passes source 5 and isSuited false.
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

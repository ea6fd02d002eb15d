/*
 * Wraps each received bitmap in a ClouthBtmapResult, marks it checked and appends it to
 * NewImages.aigcclouthBtmapResults, then refreshes the activity's preview once all bitmaps are
 * added.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.graphics.Bitmap
import com.cymezo.idpicture.bean.ClouthBtmapResult
import com.cymezo.idpicture.bean.CutResponse
import com.cymezo.idpicture.util.NewImages
import kotlin.jvm.internal.Ref

internal class ClothBitmapResultCollector(
    private val activity: BasePreviewActivity,
    private val labels: Ref.ObjectRef<List<String?>>,
    private val response: CutResponse
) : (List<Bitmap>?) -> Unit {
    override fun invoke(bitmaps: List<Bitmap>?) {
        // Index i reads labels.element, response.labels and NewImages.getClouthBtmapResults()
        // together, so each must hold at least as many entries as there are bitmaps; a null list
        // adds nothing, yet the preview is still refreshed.
        bitmaps?.forEachIndexed { i, bitmap ->
            val result = ClouthBtmapResult(
                clouth_bitmap = bitmap,
                clouth_code = labels.element[i],
                clouth_srckey = response.labels[i],
                is_hd_loading = false,
                mask_url = NewImages.getClouthBtmapResults()[i].mask_url
            )
            result.is_checked = true
            NewImages.aigcclouthBtmapResults.add(result)
        }
        activity.refreshPreview()
    }
}

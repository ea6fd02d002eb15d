/*
 * Handles the face-check result for the third, group-photo slot, which has no position, so the
 * face count is the only check. A count other than 2, for example 1 or 3, empties img3 and shows a
 * toast. Exactly 2 stores paths[0] as activity.photo3Path and loads the bitmap into img3 via
 * Glide. Errors reset the slot the same way as a rejected count.
 */
package com.cymezo.idpicture.ui.activity.spec

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.FaceInfoRespone
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.view.maskEdit.MaskEditListener2

internal class Photo3UploadCallback(
    private val activity: MarrayUploadActivity,
    private val paths: List<String>,
    private val bitmap: Bitmap,
) : MaskEditListener2 {
    override fun onError(re: String) {
        activity.loadingDialog()?.dismiss()
        activity.closeLoading()
        Toasts.show(re)
        activity.findViewById<ImageView>(R.id.img3).setImageDrawable(null)
        activity.findViewById<ImageView>(R.id.imgClose3).visibility = View.GONE
        activity.findViewById<LinearLayout>(R.id.linImg3).visibility = View.VISIBLE
    }

    override fun onSuccess(re: FaceInfoRespone) {
        activity.closeLoading()
        // The group photo must show exactly two faces
        if (re.num2 != 2) {
            // loadingDialog() may return null; the safe call then skips the dismiss.
            activity.loadingDialog()?.dismiss()
            Toasts.show("请上传合照")
            activity.findViewById<ImageView>(R.id.img3).setImageDrawable(null)
            activity.findViewById<ImageView>(R.id.imgClose3).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.linImg3).visibility = View.VISIBLE
        } else {
            // paths must not be empty here, or indexing it throws IndexOutOfBoundsException.
            activity.photo3Path = paths[0]
            Glide.with(activity)
                .load(bitmap)
                .diskCacheStrategy(DiskCacheStrategy.晩)
                .w(true)
                .into(activity.findViewById<ImageView>(R.id.img3))
        }
    }
}

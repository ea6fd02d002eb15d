/*
 * Handles the face-check result for the first photo slot of MarrayUploadActivity. Either callback
 * starts by closing the loading state. A failure or a rejected result then shows a toast and
 * returns the slot to empty: img1 cleared, imgClose1 hidden, linImg1 shown. An accepted result
 * stores paths[0] in activity.photo1Path and shows the given bitmap in img1 through Glide.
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

/**
 * position only matters in the gender check. paths must hold at least one entry, since an accepted
 * result reads paths[0].
 */
internal class Photo1UploadCallback(
    private val activity: MarrayUploadActivity,
    private val position: Int,
    private val paths: List<String>,
    private val bitmap: Bitmap,
) : MaskEditListener2 {
    override fun onError(re: String) {
        activity.loadingDialog()?.dismiss()
        activity.closeLoading()
        Toasts.show(re)
        activity.findViewById<ImageView>(R.id.img1).setImageDrawable(null)
        activity.findViewById<ImageView>(R.id.imgClose1).visibility = View.GONE
        activity.findViewById<LinearLayout>(R.id.linImg1).visibility = View.VISIBLE
    }

    override fun onSuccess(re: FaceInfoRespone) {
        activity.closeLoading()
        when {
            // Exactly one face is required
            re.num2 != 1 -> {
                activity.loadingDialog()?.dismiss()
                Toasts.show("请上传单张人脸照")
                activity.closeLoading()
                activity.findViewById<ImageView>(R.id.img1).setImageDrawable(null)
                activity.findViewById<ImageView>(R.id.imgClose1).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linImg1).visibility = View.VISIBLE
            }
            // The first photo must show a female face
            re.num2 == 1 && re.detInfo2[0].isMale() && position == 0 -> {
                // Short-circuit order means detInfo2[0] is read only after num2 == 1 has held, so
                // the list is never indexed when no face came back. With a position other than 0,
                // a male face falls through to the else branch and is accepted.
                activity.loadingDialog()?.dismiss()
                Toasts.show("请上传女生正面照")
                activity.closeLoading()
                activity.findViewById<ImageView>(R.id.img1).setImageDrawable(null)
                activity.findViewById<ImageView>(R.id.imgClose1).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linImg1).visibility = View.VISIBLE
            }
            else -> {
                activity.photo1Path = paths[0]
                Glide.with(activity)
                    .load(bitmap)
                    .diskCacheStrategy(DiskCacheStrategy.晩)
                    .w(true)
                    .into(activity.findViewById<ImageView>(R.id.img1))
            }
        }
    }
}

/*
 * Shows the loaded photo in a full-screen crop view framed to the spec's pixel size. On confirm,
 * it sends the framed part to the shared ImageProcess cutter. The cutter's callbacks close the
 * dialog before passing the result on, and success also stores the cut-out photo as
 * PhotoRenderer.originBack.
 */
package com.cymezo.idpicture.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.util.CropImage
import com.cymezo.idpicture.util.ImageProcess
import com.cymezo.idpicture.util.PhotoRenderer
import com.cymezo.idpicture.view.CropView

/**
 * Frames the loaded photo (CropImage) to the spec's proportions, then has it cut out: the cut-out
 * photo goes to the bitmap listener, a failure to the error listener. Cancelling closes it through
 * the dialog's cancel listener. isTuring asks for the refined cut.
 */
class ImageCutDialog(activity: Activity, private val spec: PhotoSpec, private val isTuring: Boolean) :
    Dialog(activity) {

    private var onBitmap: ((Bitmap) -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null

    fun setOnBitmapListener(listener: (Bitmap) -> Unit) {
        onBitmap = listener
    }

    fun setOnErrorListener(listener: (Throwable) -> Unit) {
        onError = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_image_cut)
        // This is set after setContentView so the window fills the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val cutView = findViewById<CropView>(R.id.cutView)
        // The frame takes the spec's pixel width and height, so its proportions match the spec.
        cutView.setCropSize(spec.widthPx, spec.heightPx)
        cutView.image = CropImage.bitmap
        findViewById<View>(R.id.cancel).setOnClickListener { cancel() }
        findViewById<View>(R.id.confirm).setOnClickListener {
            val photo = CropImage.bitmap
            // CropImage is read again at confirm. With no photo there is nothing to cut, so the
            // dialog closes and reports the error.
            if (photo == null) {
                dismiss()
                onError?.invoke(IllegalArgumentException("no photo"))
                return@setOnClickListener
            }
            // Disabled so a second tap cannot start another cut while this one runs.
            it.isEnabled = false
            findViewById<TextView>(R.id.hint).setText(R.string.cut_in_progress)
            // ImageProcess holds one pair of callbacks that SpecPresenter also sets, so they are
            // reset and set to this dialog's just before the cut.
            ImageProcess.reset()
            ImageProcess.setOnSuccess { result: ImageResult ->
                dismiss()
                PhotoRenderer.originBack = result.bitmap
                onBitmap?.invoke(result.bitmap)
            }
            ImageProcess.setOnError { e ->
                dismiss()
                onError?.invoke(e)
            }
            ImageProcess.cut(cutView.cropBitmap(photo), spec, null, null, isTuring)
        }
    }
}

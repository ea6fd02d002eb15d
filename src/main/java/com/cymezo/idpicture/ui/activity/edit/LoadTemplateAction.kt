/*
 * Loads a template image off the main thread, then lays the template's texts and photo box over
 * the activity's preview. loadTemplate fetches the bitmap by the template's url through the
 * io-to-main schedulers and shows a progress indicator on subscribe. On the main thread it either
 * composes the template or reports the error. The subscription is held in the activity's
 * disposables. Positions are template coordinates scaled by ratio for view drawing and by ratio
 * times scaleFactor for the edited image.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.widget.ImageView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.dialog.ActionDialog
import com.cymezo.idpicture.util.BitmapUtil
import com.cymezo.idpicture.util.EditImages
import com.cymezo.idpicture.util.ImageLoader
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.view.IMGView
import com.cymezo.idpicture.view.TextOverlay
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

internal class LoadTemplateAction(
    private val activity: NewPictureEditActivity,
    private val dialog: ActionDialog,
    private val templateIndex: Int
) : () -> Unit {
    fun loadTemplate() {
        activity.disposables.add(
            Observable.fromCallable { loadTemplateBitmap(activity, templateIndex) }
                .compose(RxSchedulers.ioToMain())
                .doOnSubscribe { showLoadingProgress(activity, it) }
                .subscribe(
                    { bitmap -> composeTemplate(activity, templateIndex, bitmap) },
                    { throwable -> showLoadError(activity, throwable) }
                )
        )
        // The dialog is dismissed right after subscribing, so it closes before the load finishes.
        dialog.dismiss()
    }

    override fun invoke() {
        loadTemplate()
    }

    private fun loadTemplateBitmap(activity: NewPictureEditActivity, templateIndex: Int): Bitmap =
        ImageLoader.load(activity.templateResults[templateIndex].url)

    private fun composeTemplate(activity: NewPictureEditActivity, templateIndex: Int, bitmap: Bitmap) {
        activity.clearPreview()
        activity.findViewById<IMGView>(R.id.frame)?.clearStickers()

        val imageView = activity.findViewById<ImageView>(R.id.img)
        val templateResult = activity.templateResults[templateIndex]
        // Maps template units to view pixels, e.g. a view width of 600 and a template width of 300
        // give a ratio of 2.
        val ratio = imageView.width.toFloat() / templateResult.size[0]
        val scale = activity.scaleFactor
        val scaleBitmap = BitmapUtil.scaleBitmap(
            (imageView.width * scale).toInt(),
            (imageView.height * scale).toInt(),
            bitmap
        )
        // photoSpec must be set before a template loads, or the non-null assertion throws.
        EditImages.applyPhoto(scaleBitmap, null, activity.photoSpec!!)

        // Each text becomes a sticker whose font size is scaled by ratio and whose position is
        // shifted 50 left and 26 up in template units; with ratio 2 and x 100 the sticker sits at
        // 100.
        templateResult.layout.texts.forEach { text ->
            activity.findViewById<IMGView>(R.id.frame).addTextSticker(
                TextOverlay(
                    text.text,
                    Color.parseColor(text.color),
                    ratio * text.size,
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                ),
                ratio * text.x - 50 * ratio,
                ratio * text.y - 26 * ratio
            )
        }

        val photoBox = templateResult.layout.photoBox
        // The frame rect is in view pixels, so only ratio applies, including to the last argument
        // 12.
        activity.drawFrameRect(
            photoBox.x * ratio,
            photoBox.y * ratio,
            photoBox.sizes[0] * ratio,
            photoBox.sizes[1] * ratio,
            photoBox.borderWidth * ratio,
            12 * ratio
        )
        // The border on the edited image uses scale times ratio to match the bitmap sized to the
        // view times scale; its sizes are truncated to Int.
        EditImages.drawBorder(
            photoBox.x * scale * ratio,
            photoBox.y * scale * ratio,
            (photoBox.sizes[0] * scale * ratio).toInt(),
            (photoBox.sizes[1] * scale * ratio).toInt(),
            (photoBox.borderWidth * scale * ratio).toInt()
        )
        activity.updatePreview(activity.previewImage)
    }

    private fun showLoadingProgress(activity: NewPictureEditActivity, disposable: Disposable) {
        activity.showProgress(R.drawable.making, "证件照制作中")
    }

    private fun showLoadError(activity: NewPictureEditActivity, throwable: Throwable) {
        activity.clearPreview()
        // No network shows the no_internet string; any other failure shows a retry message.
        if (!RxSchedulers.isNetworkAvailable()) {
            Toasts.showError(activity.getString(R.string.no_internet))
        } else {
            Toasts.showMessage("模板加载失败，请重试")
        }
    }
}

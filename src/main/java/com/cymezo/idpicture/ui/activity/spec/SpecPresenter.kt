package com.cymezo.idpicture.ui.activity.spec

import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import com.cymezo.idpicture.App
import com.cymezo.idpicture.base.BasePresenter
import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.http.DisposingObserver
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.util.CropImage
import com.cymezo.idpicture.util.ImageProcess
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.PhotoRenderer
import io.reactivex.Observable
import kotlin.math.abs

/**
 * Loads the photo for a spec (the current one). A photo in the spec's proportions is cut out at
 * once and handed to onBitmapLoaded; any other is kept in CropImage and the view asked to have it
 * framed (onCropRequested).
 */
class SpecPresenter : BasePresenter<SpecView>() {

    fun attach(view: SpecView) = attachView(view)

    fun detach() = detachView()

    /** Drops the work under way. */
    fun dispose() = hideLoading()

    fun loadUri(uri: Uri) {
        val path = if (uri.scheme == "file") uri.path else view?.context?.contentResolver
            ?.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
        loadPath(path, false)
    }

    /** reversal: the photo comes mirrored (front camera) and is turned back. */
    fun loadPath(path: String?, reversal: Boolean) {
        Observable.fromCallable {
            val bitmap = PhotoComposer.rotateByExif(path!!, PhotoComposer.decodeSampledBitmap(path, 1280, 1280)!!)
            if (reversal) Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postScale(-1f, 1f) }, true)
            else bitmap
        }
            .compose(HttpUtils.setThreads())
            .subscribe(object : DisposingObserver<Bitmap>(compositeDisposable) {
                override fun onError(e: Throwable) {
                    view?.onLoadPictureFailed(e)
                }

                override fun onNext(t: Bitmap) {
                    CropImage.bitmap = t
                    val spec = App.instance.currentSpec
                    if (spec != null && spec.widthPx > 0 && spec.heightPx > 0 &&
                        abs(t.width * spec.heightPx - t.height * spec.widthPx) <= t.height * spec.widthPx / 50) {
                        cut(t)
                    } else {
                        view?.onCropRequested()
                    }
                }
            })
    }

    private fun cut(bitmap: Bitmap) {
        ImageProcess.reset()
        ImageProcess.setOnSuccess { result: ImageResult ->
            PhotoRenderer.originBack = result.bitmap
            view?.onBitmapLoaded(result.bitmap)
        }
        ImageProcess.setOnError { view?.showLoadError(it) }
        ImageProcess.imageProcess(bitmap, App.instance.currentSpec!!)
    }
}

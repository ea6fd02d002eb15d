/*
 * Loads a photo from a file path or gallery Uri on a background thread, decoding it sampled to
 * 1280 by 1280 and rotating it by its EXIF data, then keeps it in currentBitmap. cut hands that
 * bitmap and a PhotoSpec to ImageProcess. The ImageProcess callbacks store the result in
 * PhotoRenderer.originBack and show it in the view. A load has to succeed before cut is called.
 */
package com.cymezo.idpicture.ui.activity.spec

import android.content.ContentResolver
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BasePresenter
import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.DisposingObserver
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.util.ImageProcess
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.PhotoRenderer
import com.cymezo.idpicture.util.trackClick
import io.reactivex.Observable

class SpecDetailPresenter : BasePresenter<SpecDetailMvpView>() {

    private var path: String? = null

    private var currentBitmap: Bitmap? = null

    /**
     * Runs on subscribe, before the callable sets path again, showing the loading toast and
     * resetting path and scale.
     */
    private fun reset() {
        view?.showToast(R.string.loading_img)
        path = ""
        scale = 1
    }


    private var scale: Int = 0

    private fun getPathFromUri(uri: Uri): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val contentResolver: ContentResolver? =
                view?.context?.contentResolver
        var path: String? = null

        // Reads the DATA column of the first row. If there is no resolver or the query returns
        // null, a file-scheme Uri falls back to its own path, and any other Uri returns null.
        val cursor: Cursor? = contentResolver?.query(uri, projection, null, null, null)
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    val index: Int = cursor.getColumnIndexOrThrow(projection[0])
                    path = cursor.getString(index)
                }
            } catch (e: Exception) {
                // A missing column or read failure is only logged, leaving path null.
                Logger.logError(e)
            } finally {
                cursor.close()
            }
        } else if (uri.scheme == "file") {
            path = uri.path!!
        }
        return path
    }

    fun loadImageFromPath(filePath: String?) {
        // The !! runs inside the callable, so a null path reaches onError instead of throwing
        // here.
        Observable.fromCallable { readAndRotateImage(filePath!!) }
                .compose(HttpUtils.setThreads())
                .doOnSubscribe { reset() }
                .subscribe(object : DisposingObserver<Bitmap>(compositeDisposable) {
                    // Hides the loading indicator, then delegates to the presenter's onError,
                    // which logs the error and shows it.
                    override fun onError(e: Throwable) {
                        view?.hideImageLoading()
                        this@SpecDetailPresenter.onError(e)
                    }

                    // Only stores the bitmap and signals success; nothing is drawn until cut
                    // produces a processed image.
                    override fun onNext(t: Bitmap) {
                        currentBitmap = t
                        view?.showSuccess()
                    }
                })
    }


    /**
     * Runs on the background thread and records path as a side effect.
     */
    private fun readAndRotateImage(imagePath: String): Bitmap {
        path = imagePath
        val originBitmap = PhotoComposer.decodeSampledBitmap(path!!, 1280, 1280)
        return PhotoComposer.rotateByExif(path!!, originBitmap!!)
    }

    fun loadImageFromAlbum(uri: Uri) {
        loadImageFromPath(getPathFromUri(uri))
    }

    private fun onError(e: Throwable) {
        view?.hideImageLoading()
        Logger.logError(e)
        view?.showError(e)
    }

    fun cut(spec: PhotoSpec) {
        trackClick("048")
        ImageProcess.reset()
        ImageProcess.setOnSuccess { result: ImageResult ->
            PhotoRenderer.originBack = result.bitmap

            view?.showImage(result.bitmap)
        }

        // Processing failures go to showLoadError, not showError.
        ImageProcess.setOnError { throwable: Throwable -> view?.showLoadError(throwable) }
        // The callbacks are already registered when the view is gone; only the processing is
        // skipped.
        if (view == null)
            return

        // currentBitmap is null until a load succeeds, so calling cut earlier makes !! throw.
        ImageProcess.imageProcess(currentBitmap!!, spec)
    }
}

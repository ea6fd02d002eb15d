/*
 * Loads a chosen picture for preview and submits feedback, doing the work off the main thread and
 * reporting back through the attached view. Feedback without images is posted directly. With
 * images, it first requests one upload token per image, then uploads each bitmap as PNG through
 * the upload manager, then posts the feedback carrying the image list from the token result. Each
 * stage adds its subscription to a composite disposable. The view may be null at any point, so
 * every callback checks it.
 */
package com.cymezo.idpicture.ui.activity.feedback

import android.graphics.Bitmap
import com.cymezo.idpicture.App
import com.cymezo.idpicture.base.BasePresenter
import com.cymezo.idpicture.bean.Feedback
import com.cymezo.idpicture.bean.FeedbackTokenResult
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.ResultUnwrapper
import com.cymezo.idpicture.util.FileHelper
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.Toasts
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable

class FeedbackPresenter : BasePresenter<FeedbackView>() {

  private val uploadManager = App.component().uploadManager

  fun loadImage(path: String?) {
    if (path == null) {
      Toasts.show("未能获取图片")
      return
    }
    view?.compositeDisposable?.add(
        Observable.fromCallable(Callable<Bitmap> { 
          var bitmap = PhotoComposer.decodeSampledBitmap(path, 1000, 1000)
          // A failed decode becomes an error, so ErrorLogger shows this message as a toast.
          if (bitmap == null) {
            throw RuntimeException("图片异常，请重新选择~~")
          }
          bitmap = PhotoComposer.rotateByExif(path, bitmap)
          return@Callable bitmap
        })
            .compose(HttpUtils.setThreads())
            .doOnSubscribe { view?.showToast("") }
            .doOnTerminate { view?.hideLoading() }
            .subscribe(Consumer { bitmap -> view?.showImage(bitmap) }, ErrorLogger)
    )
  }

  /**
   * A null or empty image list skips the token request and upload stages.
   */
  fun postFeedback(feedback: Feedback, images: List<Bitmap>? = null) {
    if (images == null || images.isEmpty()) {
      post(feedback)
      return
    }
    // With no attached view, nothing is requested.
    val feedbackView = view ?: return
    compositeDisposable.add(
        feedbackView.networkService
            .feedbackTokens(mapOf("quantity" to images.size))
            .map(ResultUnwrapper())
            .compose(HttpUtils.setThreads())
            .doOnSubscribe { view?.showToast("") }
            .subscribe(
                Consumer { result ->
                  upload(feedback, result, images)
                },
                Consumer { e ->
                  view?.showError(feedback, e)
                  // Loading is hidden only on failure here, because on success the indicator must
                  // stay up through the upload and post stages.
                  view?.hideLoading()
                })
    )
  }

  private fun upload(feedback: Feedback, result: FeedbackTokenResult, images: List<Bitmap>) {
    // The image references are set before uploading, so the final post carries them.
    feedback.images = result.images
    view ?: return
    compositeDisposable.add(
        Observable.fromCallable {
          // Tokens are matched to images by index, so more tokens than images would make images[i]
          // throw. A failed upload throws and stops the remaining uploads, which means the
          // feedback is never posted.
          result.tokens.forEachIndexed { i, token ->
            val bs = FileHelper.bitmapToPng(images[i])
            val info = uploadManager.syncPut(bs, token.key, token.token, null)
            if (!info.isOK) {
              throw RuntimeException("图片上传失败")
            }
          }
        }
            .compose(HttpUtils.setThreads())
            .doOnSubscribe { view?.showToast("") }
            .subscribe(Consumer { post(feedback) }, Consumer { e ->
              view?.showError(feedback, e)
              view?.hideLoading()
            })
    )
  }

  /**
   * This is the last step for both paths, and doOnTerminate hides loading whether the post
   * succeeds or fails.
   */
  private fun post(feedback: Feedback) {
    val feedbackView = view ?: return
    compositeDisposable.add(
        feedbackView.networkService
            .postFeedback(feedback)
            .map(ResultUnwrapper())
            .compose(HttpUtils.setThreads())
            .doOnSubscribe { view?.showToast("") }
            .doOnTerminate { view?.hideLoading() }
            .subscribe(Consumer { view?.showSuccess() }, Consumer { e -> view?.showError(feedback, e) })
    )
  }

  /**
   * This is the error handler for image loading only; it shows the throwable as a toast.
   */
  private object ErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) = Toasts.showError(e)
  }
}

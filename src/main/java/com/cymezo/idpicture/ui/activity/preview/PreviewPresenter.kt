package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.App
import com.cymezo.idpicture.base.BasePresenter
import com.cymezo.idpicture.bean.CutRequest
import com.cymezo.idpicture.bean.Configs
import com.cymezo.idpicture.bean.CutResponse
import com.cymezo.idpicture.bean.PostUploadResult
import com.cymezo.idpicture.bean.StoragePrice
import com.cymezo.idpicture.bean.order.OrderResult
import com.cymezo.idpicture.bean.order.EditnewOrder
import com.cymezo.idpicture.bean.order.OrderType
import com.cymezo.idpicture.bean.order.StorageOrder
import com.cymezo.idpicture.bean.order.TuringQuest
import com.cymezo.idpicture.bean.order.TuringQuest1
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.Backdrop1
import com.cymezo.idpicture.bean.photo.CutOrderRequest
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.bean.photo.UploadPhotoSpec
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.ResultUnwrapper
import com.cymezo.idpicture.util.FileHelper
import com.cymezo.idpicture.util.ImageProcess
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.PhotoRenderer
import android.graphics.Bitmap
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File
import java.util.concurrent.TimeUnit
import retrofit2.adapter.rxjava2.Result

class PreviewPresenter : BasePresenter<PreviewView>() {
    private var text: String? = null

    /**
     * Passed to every backdrop render in checkSaveSize.
     */
    fun setText(s: String?) {
        text = s
    }

    lateinit var photoSpec: PhotoSpec

    /**
     * The backdrop chosen on the edit screen: an index into the spec's backdrops, or into its
     * special backdrops when specialBackdrops is set (PictureEditActivity's "basecolor" 1).
     */
    var backdropIndex = 0
    var specialBackdrops = false

    var singlePreview: Bitmap? = null
        private set
    var paperPreview: Bitmap? = null
        private set

    /**
     * Renders the single photo and the print sheet off the main thread with PhotoRenderer (which
     * also keeps them for BitmapCache), then tells the view.
     */
    fun renderPreview() {
        view?.run {
            compositeDisposable.add(Observable.fromCallable { render() }
                    .compose(HttpUtils.setThreads<Bitmap>())
                    .subscribe({ view?.onPreviewLoaded() }) { view?.showError(it) })
        }
    }

    /** The backdrop the photo is rendered and saved with. */
    fun chosenBackdrop(): Backdrop {
        val backdrops = if (specialBackdrops) photoSpec.getBackdropsSpecial() ?: photoSpec.backdrops else photoSpec.backdrops
        return backdrops[backdropIndex]
    }

    private fun render(): Bitmap {
        singlePreview = PhotoRenderer.renderWithBackdrop(photoSpec, chosenBackdrop(), text)
        paperPreview = PhotoRenderer.renderPaper(photoSpec)
        return paperPreview!!
    }

    /**
     * Writes the rendered print sheet as a PNG to path, for the full-screen viewer.
     */
    fun savePaperPreview(path: String): Boolean {
        val paper = paperPreview ?: return false
        File(path).outputStream().use { paper.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return true
    }

    fun fetchStoragePrice(id: Int?, count: Int? = null) {
        view?.run {
            // Fails after 5 seconds without a response. Errors only dismiss progress and are not
            // reported.
            compositeDisposable.add(networkService.getStoragePrice(id, count)
                    .map(ResultUnwrapper<StoragePrice>())
                    .timeout(5, TimeUnit.SECONDS)
                    .compose(HttpUtils.setThreads())
                    .subscribe({ view?.showStoragePrice(it) }) { view?.dismissProgress() })
        }
    }

    /** The prices of the refined-photo screen: the plain photo, the refined one and a cloth. */
    fun requestPrice(specId: Int?) {
        view?.run {
            compositeDisposable.add(networkService.getStoragePrice(specId)
                    .map(ResultUnwrapper<StoragePrice>())
                    .compose(HttpUtils.setThreads())
                    .subscribe({ view?.onPrice(it) }) { view?.onError(it) })
        }
    }

    /**
     * Orders the refined photo on one of the spec's backdrops; the quest's scale_refine says the
     * cut-out sent wears a cloth. The view gets the order, or the error.
     */
    fun submitTuring(spec: PhotoSpec, clothKey: String?, beautyMap: Map<String, Int>, quest: TuringQuest1, clothed: Boolean) {
        view?.run { postTuring(networkService.submitTuring(quest)) }
    }

    /** As submitTuring, on a custom backdrop. */
    fun submitCustomTuring(spec: PhotoSpec, clothKey: String?, beautyMap: Map<String, Int>, quest: TuringQuest, clothed: Boolean) {
        view?.run { postTuring(networkService.submitCustomTuring(quest)) }
    }

    // ---- the save-with-choice page (ChangeSavePhotoActivity)

    private var mvpView: PreviewMvpView? = null

    fun attach(view: PreviewMvpView) {
        mvpView = view
    }

    fun detach() {
        hideLoading()
        mvpView = null
    }

    fun loadPrice(specId: Int?) {
        val v = mvpView ?: return
        compositeDisposable.add(v.networkService.getStoragePrice(specId)
                .map(ResultUnwrapper<StoragePrice>())
                .compose(HttpUtils.setThreads())
                .subscribe({ mvpView?.onStoragePriceGet(it) }) { mvpView?.onStoragePriceGetError() })
    }

    /** The app's latest version the server names, for the page's sign-in rule. */
    fun loadVivo() {
        val v = mvpView ?: return
        compositeDisposable.add(v.networkService.getConfigs()
                .map(ResultUnwrapper<Configs>())
                .compose(HttpUtils.setThreads())
                .subscribe({ mvpView?.getVersion(it.versionInfo?.latestVersion) }) { mvpView?.getVersion(null) })
    }

    /**
     * The photo the server holds under imageKey on the backdrops (every basic colour, or the chosen
     * one); path is where the page's render was written.
     */
    fun submitBackdrops(path: String, backdrops: List<Backdrop1>, chosen: List<Backdrop1>, imageKey: String) {
        postChoice(mapOf("spec_id" to App.instance.currentSpec?.id, "image_url" to "oss.$imageKey", "backdrops" to backdrops))
    }

    /** The chosen crop of the photo, for its spec or, without one on the server, for its size. */
    fun submitCut(order: CutOrderRequest) {
        postChoice(mapOf("spec_id" to order.specId, "image_url" to "oss.${order.name}",
                "download_spec" to order.spec?.let { UploadPhotoSpec(it.widthPx, it.heightPx, it.fileSizeMin, it.fileSizeMax, it.ppi) }))
    }

    /** The photo made from the template, at the template's price. */
    fun submitOrder(order: EditnewOrder) {
        postChoice(mapOf("spec_id" to App.instance.currentSpec?.id, "image_url" to "oss.${order.template}", "price" to order.price))
    }

    private fun postChoice(body: Map<String, Any?>) {
        val v = mvpView ?: return
        compositeDisposable.add(v.networkService.saveChoicePhoto(body)
                .map(ResultUnwrapper<OrderResult>())
                .compose(HttpUtils.setThreads())
                .doOnSubscribe { mvpView?.showToast("正在提交订单") }
                .subscribe({ mvpView?.postOrderSuccess(it.order) }) { mvpView?.postOrderFailed(it) })
    }

    private fun postTuring(request: Observable<Result<OrderResult>>) {
        compositeDisposable.add(request
                .map(ResultUnwrapper<OrderResult>())
                .compose(HttpUtils.setThreads())
                .doOnSubscribe { view?.onMessage("正在提交订单") }
                .doOnTerminate { view?.onComplete() }
                .subscribe({ view?.onOrderCreated(it.order) }) { view?.onError(it) })
    }

    private fun checkSaveSize(spec: PhotoSpec, backdrops: List<Backdrop>): Boolean {
        // An empty backdrop list passes. The first backdrop whose resized render falls outside the
        // size range fails the whole check.
        if (!spec.needsSizeCheck()) return true
        for (backdrop in backdrops) {
            val bmRendered = PhotoRenderer.renderWithBackdrop(spec, backdrop, text)
            val bmReSized = PhotoComposer.resize(spec.widthPx, spec.heightPx, bmRendered)
            if (!PhotoComposer.checkSize(bmReSized, spec.minSizeKb, spec.maxSizeKb))
                return false
        }
        return true
    }

    private fun postOrder(storageOrder: StorageOrder) {
        view?.run {
            compositeDisposable.add(networkService.postStorage(storageOrder)
                    .map(ResultUnwrapper<OrderResult>())
                    .compose(HttpUtils.setThreads())
                    .doOnSubscribe {
                        view?.showToast("正在提交订单")
                    }
                    .doOnTerminate {
                        view?.hideLoading()
                    }
                    .subscribe({
                        view?.showOrder(it.order)
                    }) {
                        Logger.error(it.localizedMessage)
                        view?.showError(it)
                    })
        }
    }

    fun makeForOrder(spec: PhotoSpec, clothKey: String?, beautyMap: Map<String, Int>, order: StorageOrder) {
        view?.run {
            // algorithmKey must be non-null. This expression is evaluated before subscribing, so
            // a null throws here rather than reaching the error callback.
            compositeDisposable.add(networkService.cutImage(request = CutRequest(ImageProcess.algorithmKey!!,
                    spec.widthPx, spec.heightPx, clothKey, spec.tags.joinToString(), beautyMap, null, ImageProcess.imageKey, true))
                    .map(ResultUnwrapper())
                    .map(CutResponseToKey)
                    .flatMap(StorageUploadMapper(this@run, this@PreviewPresenter, spec, clothKey, beautyMap, order))
                    .compose(HttpUtils.setThreads<String>())
                    .doOnSubscribe { view?.showToast("正在提交订单") }
                    .subscribe({
                        // Runs only after the cut and the upload step both emit. The order is
                        // posted with the resulting key, prefixed by "oss.".
                        order.imageUrl = "oss.$it"
                        postOrder(order)
                    }, {
                        Logger.error(it.localizedMessage)
                        view?.showError(it)
                    }))
        }
    }

    private class StorageUploadMapper(
            private val view: PreviewView,
            private val presenter: PreviewPresenter,
            private val spec: PhotoSpec,
            private val clothKey: String?,
            private val beautyMap: Map<String, Int>,
            private val order: StorageOrder
    ) : Function<String, Observable<String>> {
        /**
         * Yields "imageKey&&url" when the upload succeeds, e.g. key "k" and url "u" give "k&&u".
         * Any failure, including the exception thrown in upload, yields "k" alone.
         */
        override fun apply(imageKey: String): Observable<String> {
            return view.networkService.qiNiuUpload(OrderType("storage"))
                    .map(ResultUnwrapper())
                    .map {
                        presenter.upload(it, imageKey)
                    }
                    // if the upload fails, continue with the cut image key alone
                    .onErrorReturn(ImageKeyFallback(imageKey))
                    .compose(HttpUtils.setThreads())
        }

        private class ImageKeyFallback(private val imageKey: String) : Function<Throwable, String> {
            override fun apply(t: Throwable): String {
                return imageKey
            }
        }

    }

    private fun upload(result: PostUploadResult, s: String): String {
        val uploadManager = App.component().uploadManager
        // A null cutout throws inside the map above, so it ends in ImageKeyFallback rather than
        // the error handler.
        val bitmap = PhotoRenderer.cutout!!
        val info = uploadManager.syncPut(FileHelper.bitmapToPng(bitmap), result.key, result.token, null)
        // This exception is also absorbed by ImageKeyFallback.
        if (!info.isOK) throw RuntimeException("图片上传失败")
        return s + "&&" + result.url
    }

    private object CutResponseToKey : Function<CutResponse, String> {
        override fun apply(result: CutResponse): String {
            // A null imageKey becomes a stream error and is reported through showError.
            return result.imageKey!!
        }
    }
}

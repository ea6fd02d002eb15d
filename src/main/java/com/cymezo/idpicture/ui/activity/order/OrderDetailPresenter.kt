/*
 * Presents one order's detail screen. It keeps the order with its photo spec, backdrops and
 * optional text, composes watermarked or paid previews off the main thread, writes the rendered
 * photos to disk, and calls the server for the order, its cancellation, banners and email.
 * setOrder (or bindOrder) must run before previews, export or cancellation, because those read
 * lateinit fields. composePreview must succeed before the image getters are used. Each RxJava
 * chain does its work on a background scheduler, reports to the view on the main thread, and keeps
 * its disposable so the work can be released later.
 */
package com.cymezo.idpicture.ui.activity.order

import android.app.Activity
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.google.gson.JsonObject
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BasePresenter
import com.cymezo.idpicture.bean.Email
import com.cymezo.idpicture.bean.None
import com.cymezo.idpicture.bean.order.Banners
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.bean.order.OrderResult
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.config.AppConfig
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.ResultUnwrapper
import com.cymezo.idpicture.util.FileHelper
import com.cymezo.idpicture.util.LogHelper
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.PhotoComposer2
import com.cymezo.idpicture.util.Toasts

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.io.File
import java.io.IOException

class OrderDetailPresenter : BasePresenter<OrderView2>() {

    /**
     * Set by setOrder. fetchOrder and cancelOrder replace it with the server's copy. Reading it
     * before setOrder throws, since it is lateinit.
     */
    private lateinit var order: Order
    private lateinit var photoSpec: PhotoSpec
    private lateinit var backdrops: List<Backdrop>
    private var text: String? = null
    /**
     * The cached single preview, plus the paid flag and backdrop index it was composed with, so
     * getSingleImage can tell whether the cache matches a request.
     */
    private lateinit var single: Bitmap
    private var singlePaid = false
    private var singleIndex = 0
    /**
     * The full layout from renderLayout, filled only by composePreview.
     */
    private lateinit var paper: Bitmap

    /**
     * Callbacks mostly use this with ?., so a detached view turns them into no-ops.
     */
    private fun viewOf(): OrderView2? = this.view

    /**
     * Runs on a background thread. For backdrop index i it writes <orderNo>_i_1.jpg at the spec's
     * pixel size and, when the spec has a back side, <orderNo>_i_2.jpg. For example, two backdrops
     * with a back side give four files under <pictures>/<orderNo>.
     */
    private fun exportPictures(): String {
        // Nothing is written in this case, only the target directory is reported
        if (App.instance.illegal) {
            return AppConfig.APP_PICTURE_DIR
        }
        val fileList = mutableListOf<String>()
        val orderNo = order.orderNo
        val root = File(AppConfig.APP_PICTURE_DIR)
        FileHelper.createDirectory(root)

        val path = File(root, orderNo)
        FileHelper.createDirectory(path)
        backdrops.forEachIndexed { index, backdrop ->
            val frontName = "${orderNo}_${index}_1.jpg"
            val frontBitmap = PhotoComposer2.renderWithBackdrop(photoSpec, backdrop, text)
            val w = photoSpec.widthPx
            val h = photoSpec.heightPx
            fileList.add(PhotoComposer.savePhoto(frontBitmap, path, frontName, w, h, photoSpec.color).absolutePath)
            if (photoSpec.hasBackSide) {
                val reverseName = "${orderNo}_${index}_2.jpg"
                val reverseBitmap = PhotoComposer2.renderFinalPaper(photoSpec)
                val reverseFile = File(path, reverseName)
                fileList.add(PhotoComposer.saveJpeg(reverseBitmap, reverseFile, Bitmap.CompressFormat.JPEG).absolutePath)
            }
        }
        // Scanning needs the view's context, and the !! throws on a detached view. The caller's
        // error branch then receives that exception.
        fileList.forEach { copy ->
            PhotoComposer.scanFile(File(copy), viewOf()!!.context)
        }

        // The zip is written next to the order folder, not inside it. A failed zip is logged and its
        // partial file removed, and the folder path is still returned.
        try {
            val zipFile = File(AppConfig.APP_PICTURE_DIR, "$orderNo.zip").absolutePath
            FileHelper.zipFiles(fileList, zipFile)
        } catch (ex: IOException) {
            Logger.logError(ex)
            File(AppConfig.APP_PICTURE_DIR, "$orderNo.zip").delete()
        }

        return path.absolutePath
    }

    fun getBackdrops(): List<Backdrop> = backdrops

    /** Keeps the order; its previews are composed once its photo is loaded (OrderLoader). */
    fun bindOrder(order: Order) = setOrder(order)

    /**
     * Same as fetchBannerImages.
     */
    fun showLottery() = fetchBannerImages()

    /** The single preview, composed again when asked for the other state (watermarked until paid). */
    fun getSingleImage(paid: Boolean): Bitmap =
            if (paid == singlePaid || text != null) single else PhotoComposer2.applyBackdrop(backdrops[singleIndex], paid)

    /**
     * Valid only after composePreview has succeeded; before that the lateinit throws.
     */
    fun getPaperImage(): Bitmap = paper

    /**
     * Writes the photos to the pictures folder; the folder path comes back through showMessage.
     * To send them to a computer (sendToPc), their zip is then handed to another app instead.
     */
    fun save(sendToPc: Boolean) {
        // Without sendToPc this is just savePictures; otherwise the same export runs and its zip
        // is shared.
        if (!sendToPc) return savePictures()
        val subscribe = Observable.fromCallable { exportPictures() }
                .subscribeOn(App.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewOf()?.showToast(R.string.saving) }
                .doOnTerminate { viewOf()?.hideLoading() }
                .subscribe({
                    // Only an Activity context can start the receiving app; without one the result
                    // is dropped.
                    val activity = viewOf()?.context as? Activity ?: return@subscribe
                    val zip = File(AppConfig.APP_PICTURE_DIR, "${order.orderNo}.zip")
                    // exportPictures swallows zip failures, so the zip's existence is checked
                    // here, and a missing zip's name is reported as an IOException.
                    if (!zip.isFile) {
                        viewOf()?.showError(IOException(zip.name))
                        return@subscribe
                    }
                    // The authority string must match a FileProvider registered by the app, or
                    // getUriForFile throws.
                    LogHelper.ShareHelper.uploadZip(FileProvider.getUriForFile(activity, "com.cymezo.idpicture.provider", zip), activity)
                }, { ex ->
                    Logger.logError(ex)
                    viewOf()?.showError(ex)
                })
        compositeDisposable.add(subscribe)
    }

    /**
     * On success the view shows the order folder path, or only the pictures directory when
     * App.instance.illegal is set.
     */
    fun savePictures() {
        val subscribe = Observable.fromCallable { exportPictures() }
                .subscribeOn(App.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewOf()?.showToast(R.string.saving) }
                .doOnTerminate { viewOf()?.hideLoading() }
                .subscribe({ path ->
                    viewOf()?.showMessage(path)
                }, { ex ->
                    Logger.logError(ex)
                    viewOf()?.showError(ex)
                })
        compositeDisposable.add(subscribe)
    }

    private fun resetOrderCache() {
        // Drops the shared cached order list, because a cancellation changes an order in it.
        OrderCache.orders = null
    }

    /**
     * Errors are only logged, so a failed banner fetch leaves the screen as it is. The disposable
     * goes to the view's container, not the presenter's.
     */
    fun fetchBannerImages() {
        val subscribe = viewOf()
                ?.networkService?.getBanners()
                ?.map(ResultUnwrapper<Banners>())
                ?.compose(HttpUtils.setThreads())
                ?.subscribe({ banners ->
                    viewOf()?.showBanners(banners)
                }, ErrorLogConsumer.instance)

        subscribe?.let { viewOf()?.compositeDisposable?.add(it) }
    }

    /**
     * doOnNext clears the cache before the result reaches the subscriber. The returned order then
     * replaces the kept one before the view shows it.
     */
    fun cancelOrder() {
        val subscribe = viewOf()
                ?.networkService?.cancelOrder(order.id)
                ?.map(ResultUnwrapper<OrderResult>())
                ?.compose(HttpUtils.setThreads())
                ?.doOnSubscribe { viewOf()?.showToast(R.string.cancelling_order) }
                ?.doOnTerminate { viewOf()?.hideLoading() }
                ?.doOnNext { resetOrderCache() }
                ?.subscribe({ result ->
                    order = result.order
                    viewOf()?.showPrinting()
                    viewOf()?.showOrder(order)
                }, { ex ->
                    viewOf()?.showLoading()
                    Toasts.showError(ex)
                })

        subscribe?.let { compositeDisposable.add(it) }
    }

    /**
     * Only stores references; nothing is rendered until composePreview.
     */
    fun setOrder(order: Order) {
        this.order = order
        photoSpec = order.info.photoSpec
        backdrops = order.info.backdrops
        text = order.info.text
    }

    /**
     * what indexes backdrops and must be in range; otherwise the callable throws and showError
     * runs. The fields are written on the background thread and read in the main-thread callback
     * after delivery.
     */
    fun composePreview(what: Int, isPay: Boolean) {
        val subscribe = Observable.fromCallable {
            singlePaid = isPay
            singleIndex = what
            single = if (isPay) {
                PhotoComposer2.applyBackdrop(backdrops[what], true)
            } else {
                PhotoComposer2.applyBackdrop(backdrops[what], false)
            }
            // The layout is rendered on every call, whatever the backdrop index.
            paper = PhotoComposer2.renderLayout(photoSpec, text)
            // With a text the single preview is taken from the rendered layout
            if (text != null) {
                // The !! throws if no layout bitmap is present, and that error goes to showError.
                single = PhotoComposer2.layoutBitmap!!
            }
            // A placeholder emission, since an RxJava 2 Observable cannot emit null.
            None
        }
                .compose(HttpUtils.setThreads())
                .doOnSubscribe { viewOf()?.hideLoading2() }
                .doOnTerminate { viewOf()?.showContent() }
                .subscribe({ none ->
                    viewOf()?.showPreview(single, paper)
                }, { throwable ->
                    Logger.logError(throwable)
                    viewOf()?.showError(throwable)
                })
        compositeDisposable.add(subscribe)
    }

    fun fetchOrder(id: Int) {
        // An id of 0 makes no request and only switches the view to its showLoading state.
        if (id == 0) {
            viewOf()?.showLoading()
            return
        }

        val subscribe = viewOf()
                ?.networkService?.getOrder(id)
                ?.map(ResultUnwrapper<OrderResult>())
                ?.compose(HttpUtils.setThreads())
                ?.doOnSubscribe {
                    viewOf()?.showPayment()
                    viewOf()?.showToast(R.string.loading_data)
                }
                ?.doOnTerminate { viewOf()?.hideLoading() }
                ?.subscribe({ result ->
                    order = result.order
                    viewOf()?.showPrinting()
                    viewOf()?.showOrder(order)
                }, { ex ->
                    viewOf()?.showLoading()
                    Toasts.showError(ex)
                })

        subscribe?.let { compositeDisposable.add(it) }
    }

    /**
     * action runs on the main thread, and only after the server call succeeds; failures are shown
     * as a toast.
     */
    fun sendEmail(email: Email, action: () -> Unit) {
        val subscribe = viewOf()
                ?.networkService
                ?.sendEmail(order.id, email)
                ?.map(ResultUnwrapper<JsonObject>())
                ?.compose(HttpUtils.setThreads())
                ?.doOnSubscribe { viewOf()?.showToast("发送中") }
                ?.doOnTerminate { viewOf()?.hideLoading() }
                ?.subscribe({ action() }, ErrorToastConsumer.instance)

        subscribe?.let { viewOf()?.compositeDisposable?.add(it) }
    }

    /**
     * A stateless consumer that logs only the message text of an error. Its private constructor
     * leaves instance as the one object.
     */
    private class ErrorLogConsumer<T> private constructor() : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            Logger.logError(throwable.localizedMessage)
        }

        companion object {

            val instance = OrderDetailPresenter.ErrorLogConsumer<Any>()
        }
    }

    /**
     * A stateless consumer that shows the error as a toast, so sendEmail failures reach the user.
     * As above, instance is the one object.
     */
    private class ErrorToastConsumer<T> private constructor() : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            Toasts.showError(throwable)
        }

        companion object {

            val instance = OrderDetailPresenter.ErrorToastConsumer<Any>()
        }
    }
}

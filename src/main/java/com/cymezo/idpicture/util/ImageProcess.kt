/*
 * Runs an ID photo through a remote cut service and hands the result to registered callbacks.
 * imageProcess first makes sure an algorithm key exists, fetching one if needed, and then
 * onlineProcess builds a CutRequest. On the first request it checks for faces locally and uploads
 * the image; later requests reuse the server's imageKey. A successful response feeds
 * PhotoRenderer, stores the key and downloads the result bitmap before invoking action. Every
 * failure goes to error instead. Set the callbacks before starting, and call reset to cancel
 * pending work and clear per-photo state.
 */
package com.cymezo.idpicture.util

import android.graphics.Bitmap
import android.util.Base64
import com.google.gson.JsonObject
import com.idphoto.Beauty
import com.idphoto.FaceModule
import com.cymezo.idpicture.App
import com.cymezo.idpicture.bean.CutRequest
import com.cymezo.idpicture.bean.CutResponse
import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.config.AppConfig
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.ImageDownloadException
import com.cymezo.idpicture.http.ResultUnwrapper
import com.cymezo.idpicture.ui.activity.edit.BeautifyOptions
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import retrofit2.adapter.rxjava2.Result

object ImageProcess {

    /**
     * Fetched and stored by imageProcess when null or blank, then reused for every later request;
     * reset leaves it untouched.
     */
    var algorithmKey: String? =
        if (AppConfig.useBuiltInAlgorithmKey()) "YOUR_ALGORITHM_KEY" else null

    /**
     * Set from response.key after a successful cut. While non-null, onlineProcess skips the face
     * checks and sends no image, so the server works on the image it already has.
     */
    var imageKey: String? = null

    var action: ((ImageResult) -> Unit)? = null

    /**
     * Unlike action, this callback is not cleared by reset.
     */
    var error: ((Throwable) -> Unit)? = null

    /**
     * Holds the value returned by LQ_Init and is passed back to every other FaceModule call.
     */
    private var hd: Long = 0

    /**
     * Every subscription is added here so reset can cancel in-flight work. A disposed
     * CompositeDisposable disposes anything added later, so reset replaces it.
     */
    private var disposables = CompositeDisposable()

    private var faceModule: FaceModule? = null

    private var back: Bitmap? = null

    private fun noKeyError() {
        error?.invoke(RuntimeException("暂时无法进行制作，请稍后重试"))
    }

    /**
     * Calls LQ_Uninit before dropping the module; does nothing when no module exists.
     */
    private fun releaseFaceModule() {
        faceModule?.LQ_Uninit(hd)
        faceModule = null
    }

    /**
     * Releases any previous module first, so each face check starts from a freshly initialised
     * one.
     */
    private fun initFaceModule() {
        releaseFaceModule()
        faceModule = FaceModule().also {
            hd = it.LQ_Init(App.instance)
        }
    }

    fun reset() {
        disposables.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        disposables = CompositeDisposable()
        action = null
        back = null
        imageKey = null
        PhotoRenderer.clearAll()
        PhotoProcessor.clear()
    }

    /**
     * Backdrop images by backdrop id, downloaded once for the edit screen.
     */
    val backdropBitmaps = HashMap<Int, Bitmap>()

    fun setOnSuccess(action: (ImageResult) -> Unit) {
        this.action = action
    }

    fun setOnError(error: (Throwable) -> Unit) {
        this.error = error
    }

    /**
     * imageProcess under the edit screen's name; the request's last flag is always false here.
     */
    fun cut(bitmap: Bitmap?, spec: PhotoSpec, clothKey: String?, beautyMap: Map<String, Int>?, flag: Boolean) =
        imageProcess(bitmap, spec, clothKey, beautyMap)

    /**
     * A null beautyMap falls back to BeautifyOptions.buildKeyMap().
     */
    fun imageProcess(
        bitmap: Bitmap?, spec: PhotoSpec, clothKey: String? = null,
        beautyMap: Map<String, Int>? = BeautifyOptions.buildKeyMap()
    ) {

        if (algorithmKey.isNullOrBlank()) {
            disposables.add(
                App.component().networkService
                    .getAlgorithmKey()
                    .map(ResultUnwrapper<JsonObject>())
                    .compose(HttpUtils.setThreads<JsonObject>())
                    .subscribe({ key ->
                        algorithmKey = key["key"].asString

                        // A response that carries a blank key reports the error and sends no cut
                        // request.
                        if (algorithmKey.isNullOrBlank()) {
                            noKeyError()
                            return@subscribe
                        }

                        onlineProcess(
                            bitmap, spec, clothKey, beautyMap ?: BeautifyOptions.buildKeyMap()
                        )
                    }, KeyErrorConsumer)
            )
        } else {
            onlineProcess(bitmap, spec, clothKey, beautyMap ?: BeautifyOptions.buildKeyMap())
        }
    }

    private fun onlineProcess(
        bitmap: Bitmap?, spec: PhotoSpec, clothKey: String?, beautyMap: Map<String, Int>
    ) {
        // Builds the request inside the stream, so exceptions from the face checks or from
        // bitmap!! reach ResponseErrorConsumer rather than the caller.
        disposables.add(Observable.fromCallable {
            // 没有 imageKey 时才检测人脸并上传图片
            val image = if (imageKey == null) {
                // bitmap must be non-null whenever imageKey is null.
                checkFaceNumberAndEnvironment(bitmap!!)
                FileHelper.bitmapToBase64(bitmap)
            } else null
            // Flags are joined with the default separator, so ["a", "b"] becomes "a, b".
            CutRequest(
                algorithmKey!!,
                spec.widthPx,
                spec.heightPx,
                clothKey,
                spec.flags.joinToString(),
                beautyMap,
                image,
                imageKey,
                false
            )
        }.concatMap(RequestMapper).map(ResultUnwrapper()).map(ResponseValidator).compose(HttpUtils.setThreads())
            .subscribe(ResponseConsumer, ResponseErrorConsumer))
    }

    /**
     * r is read by position against the thresholds in order, so it needs at least seven entries. A
     * value fails only when strictly greater: r[4] = 75 adds the lighting message, while 70 does
     * not.
     */
    private fun checkResult(r: IntArray) {
        arrayOf(
            "人脸姿态不正确" to 45,
            "眼睛请正视前方" to 40,
            "双眼不在水平线" to 100,
            "肩膀不在水平线" to 20,
            "光线不充足" to 70,
            "光线不均匀" to 60,
            "服装不突出，请穿着与背景反差大的服装" to 101
        ).let { pair: Array<Pair<String, Int>> ->
            val list = mutableListOf<String>()
            pair.forEachIndexed { x, p ->
                Logger.log("${p.first} -- ${r[x]}")
                if (r[x] > p.second) {
                    list.add(p.first)
                }
            }
            if (list.isNotEmpty()) {
                UmengEvents.trackEvent("054")
                // All failed checks are reported together, one message per line.
                throw RuntimeException(list.joinToString("\n"))
            }
        }
    }

    private fun checkFaceNumberAndEnvironment(bitmap: Bitmap) {

        // Stored before the checks run, so it stays set even when a check throws.
        PhotoRenderer.cutout = bitmap

        initFaceModule()

        faceModule?.let {

            val faceNumber = it.LQ_GetFaceNumber(hd, bitmap)

            // Rejects both no face and several faces.
            if (faceNumber != 1) {
                UmengEvents.trackEvent("055")
                throw RuntimeException("未检测到人脸或检测到多张人脸，请重新拍照")
            }

            checkResult(it.LQ_GetEnvironment(hd))
        }
    }

    /**
     * Runs on ResponseConsumer's thread and starts a second subscription for the download.
     */
    private fun getDealMaskResult(response: CutResponse) {
        Logger.log(response.toString())
        // 设置美颜结果
        PhotoRenderer.decodedBytes =
            Base64.decode(
                response.beauty.originResult,
                Base64.DEFAULT
            )

        // Stored before the download, so a failed download still lets the next request skip the
        // upload.
        imageKey = response.key

        Logger.log("Beauty local ${Beauty.BeautyVersion()}")
        Logger.log("beauty online ${response.beauty.version}")

        // Only turns beauty off when the versions differ; nothing here turns it back on.
        if (response.beauty.version != Beauty.BeautyVersion()) {
            // 服务端返回的美颜原图版本号与客户端不一致，关闭美颜
            PhotoRenderer.beautyEnabled = false
        }

        disposables.add(Observable.fromCallable {
            // Download or decode failures reach ErrorConsumer, which wraps them in
            // ImageDownloadException.
            back = FileHelper.decodeBitmap(FileHelper.downloadBytes(response.imageUrl!!))
            return@fromCallable ImageResult(back!!, response.maskUrl!!, response.key)
        }.compose(HttpUtils.setThreads()).subscribe(ResultConsumer, ErrorConsumer))
    }

    object ResultConsumer : Consumer<ImageResult> {

        override fun accept(result: ImageResult) {
            action?.invoke(result)
        }
    }

    object ErrorConsumer : Consumer<Throwable> {

        override fun accept(e: Throwable) {
            error?.invoke(
                ImageDownloadException(e)
            )
        }
    }

    /**
     * Used with concatMap, so each request's network call runs to completion in order.
     */
    object RequestMapper : Function<CutRequest, Observable<Result<CutResponse>>> {

        override fun apply(request: CutRequest): Observable<Result<CutResponse>> {
            return App.component().networkService.cutImage(request = request)
                .compose(HttpUtils.setThreads())
        }
    }

    object ResponseValidator : Function<CutResponse, CutResponse> {

        override fun apply(response: CutResponse): CutResponse {
            // Any code other than 200 becomes an error carrying the server's message.
            if (response.code != 200) {
                throw RuntimeException(response.message!!)
            }
            return response
        }
    }

    object ResponseConsumer : Consumer<CutResponse> {

        override fun accept(response: CutResponse) {
            getDealMaskResult(response)
        }
    }

    /**
     * Logs the key-fetch failure, then forwards it unchanged.
     */
    object KeyErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Logger.log(e.localizedMessage)
            error?.invoke(e)
        }
    }

    object ResponseErrorConsumer : Consumer<Throwable> {

        override fun accept(e: Throwable) {
            error?.invoke(e)
        }
    }

}

/**
 * Lets callers refer to the same singleton under another name.
 */
typealias CutManager = ImageProcess

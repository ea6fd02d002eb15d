/*
 * Downloads an order's original and cover images in parallel, caches each as a Base64 string file,
 * and loads them into PhotoComposer2's shared bitmap state. start must run first: it records the
 * order, its spec and the listener, and publishes the spec as the app's current spec before
 * prepareForImage reads them. The two downloads are zipped, so the listener hears onFinish only
 * after both succeed, and a failure in either fails the zipped stream. The subscription is held in
 * the caller's CompositeDisposable.
 */
package com.cymezo.idpicture.ui.activity.order

import android.content.Context
import com.cymezo.idpicture.App
import com.cymezo.idpicture.bean.None
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.util.PhotoComposer2
import com.cymezo.idpicture.util.FileHelper
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.http.HttpUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

class FetchHelper internal constructor(private val context: Context, private val disposables: CompositeDisposable) {
    private var listener: OnFinishListener? = null
    private var order: Order? = null
    private var spec: PhotoSpec? = null

    fun start(order: Order, listener: OnFinishListener) {
        this.listener = listener
        this.order = order
        this.spec = order.photo.spec
        App.instance.currentSpec = this.spec
        prepareForImage()
    }

    private fun prepareForImage() {

        // Relies on start having set order; calling this any other way throws.
        val photo = this.order!!.photo
        if (photo.originUrl != null && photo.coverUrl != null) {
            // Old bitmaps are cleared before the two jobs below refill PhotoComposer2
            // concurrently.
            PhotoComposer2.clearBitmaps()

            val b1 = Observable.fromCallable<None> {
                val orgBitmap = FileHelper.downloadBitmap(photo.originUrl)
                val orgString = FileHelper.bitmapToBase64(orgBitmap, this.spec)
                FileHelper.writeStringToFile(this.context, orgString, "orgString64")
                PhotoComposer2.setSourceBitmaps(orgBitmap, orgBitmap)
                None
            }.subscribeOn(App.scheduler())

            val b2 = Observable.fromCallable<None> {
                val backgroundBlueBitmap = FileHelper.downloadBitmap(photo.coverUrl)
                val backgroundBlueString = FileHelper.bitmapToBase64(backgroundBlueBitmap, this.spec)
                FileHelper.writeStringToFile(this.context, backgroundBlueString, "coverString64")
                PhotoComposer2.currentBitmap = backgroundBlueBitmap
                None
            }.subscribeOn(App.scheduler())

            // Completes once both images have been prepared
            val b = Observable.zip(b1, b2, NoneCombiner)
            this.disposables.add(
                    b.compose(HttpUtils.setThreads()).subscribe({ none ->
                        this.listener?.onFinish()
                    }) { e:Throwable->
                        Logger.error(e.localizedMessage)
                        // The listener receives onError only if handleInternetError itself throws.
                        try {
                            HttpUtils.handleInternetError(App.getInstance(), e)
                        } catch (e1: Throwable) {
                            this.listener?.onError(e1)
                        }
                    }
            )

        } else {
            // A missing origin or cover URL is reported as onError with a null throwable.
            this.listener?.onError(null)
        }
    }

    /**
     * Discards both results; zip only needs it to signal that both jobs completed.
     */
    private object NoneCombiner : BiFunction<None, None, None>{
        override fun apply(t1: None, t2: None): None {
            return None
        }
    }

    interface OnFinishListener {
        fun onError(e: Throwable?)
        fun onFinish()
    }


}

/*
 * Shows an order's composed ID photo in a list row, reusing a locally cached PNG when one exists
 * for the order id. Otherwise the raw photo at fileUrl is downloaded and stored in back, and a
 * Fresco request for photo.url is built whose postprocessor composes the backdrop and spec layout
 * onto the fetched image. That postprocessor writes its result to the same cache file, so later
 * binds of the same order take the cache path. One CompositeDisposable per holder tracks the
 * download and is cleared on every bind.
 */
package com.cymezo.idpicture.ui.activity.order

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.facebook.common.references.CloseableReference
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.request.BasePostprocessor
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.util.FileHelper
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.PhotoComposer
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.concurrent.Callable

class OrderItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Downloads the order's raw photo when subscribed; a null fileUrl throws here, and
     * fromCallable delivers that to the error branch in customUrlBitmap.
     */
    private class PhotoBitmapCallable(private val order: Order) : Callable<Bitmap> {
        override fun call(): Bitmap {
            return FileHelper.downloadBitmap(order.photo.fileUrl!!)
        }
    }

    private var imageView: SimpleDraweeView = itemView.findViewById(R.id.image)
    /**
     * Holds the in-flight download so that a rebind can cancel it.
     */
    private val disposable = CompositeDisposable()
    private lateinit var cacheFile: File
    /**
     * Downloaded raw photo; processor reads it once, when a request is built.
     */
    var back: Bitmap? = null
    var mask: Bitmap? = null

    internal fun showPhoto(context: Context, order: Order) {
        // A recycled holder may still have a download running for its previous order; clearing it
        // stops that result from replacing this order's image.
        disposable.clear()
        cacheFile = FileHelper.getCacheFile(context, order.id.toString())
        if (cacheFile.exists()) {
            val uri = Uri.fromFile(cacheFile)
            itemView.findViewById<SimpleDraweeView>(R.id.image).setImageURI(uri, null)
        } else {
            customUrlBitmap(context, order)
        }
    }

    private fun customUrlBitmap(context: Context, order: Order) {
        disposable.add(Observable
            .fromCallable(PhotoBitmapCallable(order))
            .compose(HttpUtils.setThreads())
            .subscribe({ loadComplete(it, order, context) }, {
                imageView.setImageURI("")
                Logger.logError(it.localizedMessage)
            }))
    }

    private fun loadComplete(bitmap: Bitmap, order: Order, context: Context) {
        // Without a display URL the downloaded bitmap is dropped and nothing is shown.
        val url = order.photo.url ?: return

        // Must be set before the request is built, because the postprocessor captures back
        // when it is created.
        back = bitmap

        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setPostprocessor(processor(order, context))
            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
            .build()
        val controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(imageRequest)
            .setTapToRetryEnabled(true)
            .build() as PipelineDraweeController

        imageView.controller = controller
    }

    // Composes the downloaded photo onto its backdrop and spec layout, and caches the result as PNG
    private fun processor(order: Order, context: Context): Postprocessor {
        val spec = order.photo.spec

        val colorName = order.photo.colorName
        // The extra strip is added only when a colour name is set, so with pixelHeight 413 and
        // margin 40 the target is 453 pixels tall with a colour and 413 without.
        val margin = if (colorName.isNullOrEmpty()) 0 else spec.margin
        val backBitmap = back
        val orderCacheFile = FileHelper.getCacheFile(context, order.id.toString())

        return object : BasePostprocessor() {
            override fun process(source: Bitmap, factory: PlatformBitmapFactory): CloseableReference<Bitmap>? {
                source.setHasAlpha(true)

                val mask = factory.createBitmap(source.width, source.height)
                val target = factory.createBitmap(spec.pixelWidth, spec.pixelHeight + margin)

                return try {
                    val searchTarget = target.get()
                    val searchMask = mask.get()

                    // An empty backdrops list throws here, and the catch below then still returns
                    // the target without composing onto it.
                    val backdrop = order.photo.backdrops[0]

                    PhotoComposer.composeBackdrop(searchMask, source, backBitmap!!, backdrop)
                    PhotoComposer.composeSingle(searchTarget, context, spec, searchMask, colorName)

                    PhotoComposer.saveBitmap(searchTarget, orderCacheFile, Bitmap.CompressFormat.PNG)

                    // cloneOrNull gives Fresco its own reference, so closing target in finally
                    // does not free the returned bitmap.
                    target.cloneOrNull()
                } catch (exception: Exception) {
                    Logger.logError(exception)
                    target.cloneOrNull()
                } finally {
                    CloseableReference.closeSafely(target)
                    CloseableReference.closeSafely(mask)
                }
            }
        }
    }
}

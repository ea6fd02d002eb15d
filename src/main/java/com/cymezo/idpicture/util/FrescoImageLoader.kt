/*
 * Implements UnicornImageLoader on top of Fresco's image pipeline and always hands callers
 * immutable RGB_565 copies, never bitmaps the pipeline owns. loadImage decodes asynchronously and
 * copies the bitmap inside the Fresco subscriber. It then passes the copy through an Rx chain
 * shaped by HttpUtils.setThreads before calling the listener. loadImageSync answers only from the
 * bitmap memory cache. Both methods apply ResizeOptions only when width and height are both
 * positive, and every subscription made by loadImage goes into one shared CompositeDisposable.
 */
package com.cymezo.idpicture.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.cymezo.idpicture.http.HttpUtils
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class FrescoImageLoader(private val context: Context) : UnicornImageLoader {
    private val disposables = CompositeDisposable()

    override fun loadImage(uri: String?, width: Int, height: Int, listener: ImageLoaderListener?) {
        val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
        // A zero or negative side skips resizing, so 200 by 0 decodes at full size.
        if (width > 0 && height > 0) {
            imageRequestBuilder.setResizeOptions(ResizeOptions(width, height))
        }
        val imageRequest = imageRequestBuilder.build()
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context)
        // UiThreadImmediateExecutorService runs these callbacks on the UI thread, and runs them
        // inline when the call already comes from it.
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                if (listener != null) {
                    // The copy is taken here, while the subscriber still holds the cache reference.
                    val copy = bitmap?.copy(Bitmap.Config.RGB_565, false)
                    // A null source bitmap makes the callable yield null, which RxJava 2 turns
                    // into an error, so the listener gets onLoadFailed(null) instead of
                    // onLoadComplete.
                    disposables.add(Observable.fromCallable<Bitmap?> { copy }.compose(HttpUtils.setThreads<Bitmap?>()).subscribe({ b ->
                        listener.onLoadComplete(b!!)
                    }, {
                        listener.onLoadFailed(null)
                    }))
                }
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                listener?.onLoadFailed(dataSource.failureCause)
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

    override fun loadImageSync(uri: String?, width: Int, height: Int): Bitmap? {
        val imagePipeline = Fresco.getImagePipeline()
        var bitmap: Bitmap? = null
        // Only images already held in the bitmap memory cache are served synchronously
        if (imagePipeline.isInBitmapMemoryCache(Uri.parse(uri))) {
            val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
            if (width > 0 && height > 0) {
                imageRequestBuilder.setResizeOptions(ResizeOptions(width, height))
            }
            val imageRequest = imageRequestBuilder.build()
            val dataSource = imagePipeline.fetchImageFromBitmapCache(imageRequest, context)
            val imageRef = dataSource.result
            try {
                if (imageRef != null) {
                    val image = imageRef.get()
                    if (image is CloseableBitmap) {
                        val underlyingBitmap = image.underlyingBitmap
                        if (underlyingBitmap != null && !underlyingBitmap.isRecycled) {
                            // The copy has to be made before the finally block releases the cache
                            // reference. RGB_565 drops alpha and uses 2 bytes per pixel, so a
                            // 100x100 image takes 20,000 bytes against 40,000 in ARGB_8888.
                            bitmap = underlyingBitmap.copy(Bitmap.Config.RGB_565, false)
                        }
                    }
                }
            } finally {
                // Closing both the data source and the reference releases the pipeline's hold on
                // the cached image, and closeSafely tolerates a null imageRef. The copy stays
                // usable afterwards.
                dataSource.close()
                CloseableReference.closeSafely(imageRef)
            }
        }
        return bitmap
    }
}

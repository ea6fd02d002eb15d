/*
 * Shows a bitmap in an ImageView, either by downloading a URL or by composing a local path, with
 * the options set through chained setters before loadInto. loadInto shows the placeholder and runs
 * the download or composition in an Rx chain shaped by HttpUtils.setThreads. On success it sets
 * the bitmap, may animate it, and then calls onSuccess. The CompositeDisposable passed in both
 * tracks the subscription and acts as the switch that allows a load. The companion adds blocking
 * OkHttp helpers on App's client and a MediaStore lookup from Uri to file path.
 */
package com.cymezo.idpicture.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.http.HttpUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import okhttp3.Request
import okio.Okio
import java.io.File
import java.io.IOException

/**
 * A null disposables means loadInto starts nothing, and the field is set to null once a load
 * terminates.
 */
class ImageLoader @JvmOverloads constructor(var disposables: CompositeDisposable?, private val needAnimation: Boolean = true) {
    private var onSuccess: (() -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null
    private var onErrorImage: Drawable? = null
    private var placeholder: Drawable? = null

    private var path: String? = null
    private var url: String? = null

    private var desiredWidth: Int? = null
    private var desiredHeight: Int? = null

    companion object {
        @Throws(IOException::class)
        fun downloadBitmap(url: String): Bitmap {
            // This blocks the calling thread for the whole download and decodes the full byte
            // array in one pass.
            val bs = downloadBytes(url)
            return BitmapFactory.decodeByteArray(bs, 0, bs.size)
        }

        @Throws(IOException::class)
        fun downloadBytes(url: String): ByteArray {
            val request = Request.Builder().url(url).build()
            val response = App.instance.getHttpClient().newCall(request).execute()
            // On a non-2xx status the body is closed first so the connection is released, and then
            // an IOException is thrown.
            if (!response.isSuccessful) {
                response.body()?.close()
                throw IOException("图片获取失败")
            }
            // A missing body raises RuntimeException rather than IOException, and bytes() buffers
            // the whole body in memory.
            val body = response.body() ?: throw RuntimeException("empty response body")
            return body.bytes()
        }

        @Throws(IOException::class, NullPointerException::class)
        fun downloadToFile(url: String, filename: String) {
            val request = Request.Builder().url(url).build()
            val response = App.instance.getHttpClient().newCall(request).execute()
            // use closes the response even when writing throws. The body is streamed to the file,
            // and a null body raises the declared NullPointerException.
            response.use {
                val sink = Okio.buffer(Okio.sink(File(filename)))
                try {
                    sink.writeAll(response.body()!!.source())
                } finally {
                    sink.safelyClose()
                }
            }
        }

        fun resolvePath(context: Context, uri: Uri): String? {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = context.contentResolver.query(uri, proj, null, null, null)
            if (cursor != null) {
                // Only the DATA column of the first row is read. Any exception while reading is
                // swallowed, the method falls through to return null, and the cursor is closed
                // either way.
                try {
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndexOrThrow(proj[0])
                        return cursor.getString(columnIndex)
                    }
                } catch (e: Exception) {
                } finally {
                    cursor.close()
                }

            } else if (uri.scheme != null && uri.scheme == "file") {
                // This is reached only when the resolver returned no cursor. A cursor that exists
                // but is empty yields null, even for file Uris.
                return uri.path!!
            }
            return null
        }
    }

    fun setUrl(url: String): ImageLoader {
        this.url = url
        return this
    }

    /**
     * The width and height are passed unchanged to PhotoComposer.compose.
     */
    fun setPath(path: String, desiredWidth: Int? = null, desiredHeight: Int? = null): ImageLoader {
        this.path = path
        this.desiredWidth = desiredWidth
        this.desiredHeight = desiredHeight
        return this
    }

    fun setOnError(onError: ((Throwable) -> Unit)?, errorImage: Drawable? = null): ImageLoader {
        this.onError = onError
        this.onErrorImage = errorImage
        return this
    }

    fun setOnSuccess(onSuccess: (() -> Unit)?): ImageLoader {
        this.onSuccess = onSuccess
        return this
    }

    fun setPlaceholder(drawable: Drawable): ImageLoader {
        this.placeholder = drawable
        return this
    }

    fun loadInto(imageView: ImageView) {
        if (placeholder != null) {
            imageView.setImageDrawable(placeholder)
        }
        // Without a CompositeDisposable only the placeholder is applied.
        if (disposables != null) {
            disposables!!.add(Observable.fromCallable {
                // url takes priority over path. If neither is set, path!! throws inside the
                // callable and the error branch runs.
                if (url != null) {
                    downloadBitmap(url!!)
                } else {
                    PhotoComposer.compose(path!!, desiredWidth, desiredHeight)
                }
            }
                    .compose(HttpUtils.setThreads<Bitmap>())
                    .doOnTerminate {
                        // Runs after success or error, so any later loadInto on this instance only
                        // sets the placeholder.
                        disposables = null
                    }
                    .subscribe({ bitmap: Bitmap ->
                        imageView.setImageBitmap(bitmap)
                        if (needAnimation) {
                            val animation = AnimationUtils.loadAnimation(App.context(), R.anim.dialog_show)
                            imageView.startAnimation(animation)
                        }
                        onSuccess?.invoke()
                    }, { e: Throwable ->
                        if (onErrorImage != null)
                            imageView.setImageDrawable(onErrorImage)
                        // onError runs only when handleInternetError itself throws, and it
                        // receives that thrown value rather than e.
                        try {
                            HttpUtils.handleInternetError(App.instance, e)
                        } catch (t: Throwable) {
                            Logger.log(t.localizedMessage)
                            onError?.invoke(t)
                        }
                    })
            )
        }
    }
}

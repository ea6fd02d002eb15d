package com.cymezo.idpicture.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.cymezo.idpicture.App
import com.cymezo.idpicture.bean.None
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.RxSchedulers
import io.reactivex.Observable

/**
 * Readies what the preview shows after the newer beauty screen, as the older one does before it
 * opens the preview: the person (beautified, or as cut with useOrigin) on the chosen backdrop
 * (the spec's first when none was chosen) becomes the photo the preview renders, and the photo on
 * grey is kept in the cache files the print order reads (orgString64, coverString64).
 */
class PhotoPreviewLoader(private val context: Context, private val spec: PhotoSpec) {

    /** Runs off the main thread when subscribed; the result comes on the main thread. */
    fun load(useOrigin: Boolean): Observable<None> = Observable.fromCallable {
        val original = PhotoRater.getOriginalBitmap() ?: throw IllegalStateException("no photo")
        val person = if (useOrigin) original else PhotoRater.beautifiedBitmap ?: original
        val backdrop = App.instance.backdrop ?: spec.backdrops.first().also { App.instance.backdrop = it }

        val org = Bitmap.createBitmap(original.width, original.height, Bitmap.Config.ARGB_8888)
        Canvas(org).apply {
            drawColor(GRAY)
            drawBitmap(original, 0f, 0f, null)
        }
        BitmapCodec.saveString(context, BitmapCodec.toBase64(org, 100), "orgString64")
        BitmapUtils.processBitmap(org)
        BitmapCodec.saveString(context, BitmapCodec.toBase64(org, 100), "coverString64")

        val photo = BitmapUtils.compose(person, org, backdrop)
        BitmapUtils.processBitmap(photo)
        PhotoRater.composedBitmap = photo
        None
    }.compose(RxSchedulers.applySchedulers())

    private companion object {
        const val GRAY = 0xff7f7f7f.toInt()
    }
}

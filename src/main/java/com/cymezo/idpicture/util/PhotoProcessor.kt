package com.cymezo.idpicture.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import com.cymezo.idpicture.App
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoSpec

/**
 * The edit screen's photo state on top of PhotoRenderer: the person without and with the chosen
 * clothes, whether the clothes are shown, the backdrop picture when the backdrop is an image
 * rather than colours, the beauty settings and the mask painted by hand. A cloth or beauty change
 * that the server still has to make is pending until the next cut result arrives.
 */
object PhotoProcessor {

    private var originImage: Bitmap? = null
    private var clothedImage: Bitmap? = null
    private var showCloth = false
    private var clothPending = false
    private var beautyPending = false
    private var backdropPicture: Bitmap? = null
    private var resultBitmap: Bitmap? = null
    private var paintedMask: Bitmap? = null

    val cutout: Bitmap?
        get() = PhotoRenderer.cutout

    val original: Bitmap?
        get() = PhotoRenderer.originBack

    /**
     * The photo being worked on; null when the cut-out never arrived.
     */
    fun getCachedBitmap(): Bitmap? = PhotoRenderer.current ?: originImage

    /**
     * The backdrop picture (scaled to the spec) that getImage draws on; null for a colour backdrop.
     */
    fun setCachedBitmap(bitmap: Bitmap?) {
        backdropPicture = bitmap
    }

    fun getResultBitmap(): Bitmap? = resultBitmap

    /**
     * Beauty runs on the device unless the server's beauty version differs (see ImageProcess).
     */
    fun isLocalBeautify(): Boolean = PhotoRenderer.beautyEnabled

    fun setBeautyMap(map: Map<String, Int>?) {
        PhotoRenderer.updateBeautyParams(map)
        beautyPending = map != null && !isLocalBeautify()
    }

    fun setOriginImage(bitmap: Bitmap) {
        originImage = bitmap
        showCloth = false
        clothPending = false
    }

    fun setClothedImage(bitmap: Bitmap) {
        clothedImage = bitmap
        showCloth = true
        clothPending = false
    }

    fun setShowCloth(show: Boolean) {
        showCloth = show
    }

    fun clearClothes() {
        clothedImage = null
        showCloth = false
        clothPending = true
    }

    fun isClothPending(): Boolean = clothPending

    /** The mask painted on the mask screen: every person drawn from now on is cut out with it. */
    fun setMask(mask: Bitmap) {
        paintedMask = mask
    }

    /** The person cut out with the painted mask, or as it is when none was painted. */
    fun masked(person: Bitmap): Bitmap {
        val mask = paintedMask ?: return person
        val cut = Bitmap.createBitmap(person.width, person.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(cut)
        val paint = Paint().apply { smoother() }
        canvas.drawBitmap(person, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(mask, null, Rect(0, 0, person.width, person.height), paint)
        return cut
    }

    /** Forgets the last photo's state: a new photo starts from here. */
    fun clear() {
        originImage = null
        clothedImage = null
        showCloth = false
        clothPending = false
        beautyPending = false
        backdropPicture = null
        resultBitmap = null
        paintedMask = null
    }

    fun hasPending(): Boolean = clothPending || beautyPending

    private var formal = false

    /** The printing page's choice: the photo at the spec (formal) or the original photo. */
    fun setFormal(formal: Boolean) {
        this.formal = formal
    }

    /** The photo the printing page uploads: the last render at the spec when formal, else the original. */
    fun getOriginBitmap(): Bitmap? =
        if (formal) resultBitmap ?: getCachedBitmap() else original ?: originImage

    /** The key and the address of the photo last uploaded (OssUploader). */
    fun getOriginKey(): String? = OssUploader.uploadedKey

    fun getOriginName(): String? = OssUploader.uploadedUrl

    fun getFormalKey(): String? = OssUploader.uploadedKey

    fun getFormalName(): String? = OssUploader.uploadedUrl

    /**
     * The photo at the spec with the text line: the person (clothed when shown) on the backdrop's
     * colours, or on the backdrop picture when one is set.
     */
    fun getImage(backdrop: Backdrop, spec: PhotoSpec, text: String?): Bitmap {
        val person = ((if (showCloth) clothedImage else null) ?: originImage)?.let { masked(it) }
        if (person != null) PhotoRenderer.back = person
        val picture = backdropPicture
        val result = if (picture == null) {
            PhotoRenderer.renderWithBackdrop(spec, backdrop, text)
        } else {
            val source = person ?: original?.let { masked(it) }
            val composed = picture.copy(Bitmap.Config.ARGB_8888, true)
            if (source != null) Canvas(composed).drawBitmap(source, null, Rect(0, 0, composed.width, composed.height), Paint().apply { smoother() })
            PhotoComposer.composeSpec(null, App.context(), spec, composed, text)
        }
        resultBitmap = result
        return result
    }
}

/**
 * Loads backdrop pictures for the edit screen.
 */
object BitmapLoader {
    fun load(url: String): ByteArray = FileHelper.downloadBytes(url)
}

/**
 * Scaling and decoding of backdrop pictures, and the cut-out mask edited by hand.
 */
object BitmapTransformer {

    /**
     * Decodes at the smallest power-of-two reduction that still covers width × height.
     */
    fun decodeSampled(width: Int, height: Int, data: ByteArray): Bitmap {
        val options = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeByteArray(data, 0, data.size, options)
        var sampleSize = 1
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return android.graphics.BitmapFactory.decodeByteArray(data, 0, data.size, options)
    }

    fun scale(width: Int, height: Int, bitmap: Bitmap): Bitmap =
        Bitmap.createScaledBitmap(bitmap, width, height, true)

    /** The save page's mask at the size of its photo (BitmapHolder), as it is uploaded. */
    fun transform(mask: Bitmap): Bitmap =
        BitmapHolder.baseBitmap()?.let { scale(it.width, it.height, mask) } ?: mask

    /**
     * The original photo cut out with the edited mask becomes the cut-out and the photo in use; the
     * mask stays for the people later cuts bring (see PhotoProcessor.masked).
     */
    fun saveMask(mask: Bitmap) {
        val source = PhotoRenderer.originBack ?: return
        PhotoProcessor.setMask(mask)
        val cut = PhotoProcessor.masked(source)
        PhotoRenderer.cutout = cut
        PhotoRenderer.back = cut
    }
}

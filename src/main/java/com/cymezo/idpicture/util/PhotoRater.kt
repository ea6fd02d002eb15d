package com.cymezo.idpicture.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.cymezo.idpicture.App
import com.idphoto.FaceModule

/**
 * The photo of the older edit chain (PictureRateActivity, the background and beauty screens) and
 * what they make of it. The photo is the one the camera and cut path holds (PhotoRenderer): it is
 * rated as taken, and its cut-out person is edited. The mask is opaque where the person is; the
 * composed mask is the backdrop colour where the person is not.
 */
object PhotoRater {

    /** The mask of the person, as data to make a bitmap of (BitmapUtils.toBitmap). */
    var maskData: Bitmap? = null
        get() = field.takeIf { maskFor === getOriginalBitmap() }
        private set
    private var maskFor: Bitmap? = null

    /** The backdrop laid over the photo where the person is not; null for a transparent one. */
    private var composedMask: Bitmap? = null
    private var composedFor: Bitmap? = null

    /** What is made of one photo is forgotten when the cut gives another. */
    var beautifiedBitmap: Bitmap? = null
        get() = field.takeIf { beautifiedFor === getOriginalBitmap() }
        set(value) {
            field = value
            beautifiedFor = getOriginalBitmap()
        }
    private var beautifiedFor: Bitmap? = null
    var composedBitmap: Bitmap? = null
        set(value) {
            field = value
            // The finished photo is what the preview renders next.
            if (value != null) PhotoRenderer.current = value
        }
    var adjustedRect: Rect? = null

    private var maskMadeFor: Bitmap? = null
    private var editedFor: Bitmap? = null
    private var ratedPhoto: Bitmap? = null
    private var scores: IntArray? = null

    /** The photo as taken, which is rated. */
    fun getBitmap(): Bitmap? = PhotoRenderer.cutout ?: PhotoRenderer.originBack

    /** The cut-out person that the background and beauty screens edit. */
    fun getOriginalBitmap(): Bitmap? = PhotoRenderer.originBack

    /** True while the edited photo has no mask made from it yet. */
    var isMaskDirty: Boolean
        get() = getOriginalBitmap() != null && maskMadeFor !== getOriginalBitmap()
        set(value) {
            maskMadeFor = if (value) null else getOriginalBitmap()
        }

    /** True until the beauty screen has rendered the photo once: its levels start from none. */
    var isFirstEdit: Boolean
        get() = editedFor !== getOriginalBitmap()
        set(value) {
            editedFor = if (value) null else getOriginalBitmap()
        }

    /**
     * The scores of the photo, 0 to 100 each: head (pose and eyes), light amount, light evenness,
     * clothes; null without a photo or without exactly one face in it. A fresh array each call.
     */
    fun getScores(): IntArray? {
        val photo = getBitmap() ?: return null
        if (ratedPhoto !== photo) {
            ratedPhoto = photo
            val face = FaceModule()
            val handle = face.LQ_Init(App.instance)
            scores = if (face.LQ_GetFaceNumber(handle, photo) != 1) null else {
                // In ImageProcess.checkResult's order: pose, eyes, eye level, shoulders, dark,
                // uneven, clothes; 0 is no problem.
                val e = face.LQ_GetEnvironment(handle)
                intArrayOf(100 - maxOf(e[0], e[1], e[2]), 100 - e[4], 100 - e[5], 100 - e[6])
            }
            face.LQ_Uninit(handle)
        }
        return scores?.clone()
    }

    /** Makes the person's mask from source (opaque where it is) and keeps it as the mask data. */
    fun createMask(source: Bitmap): Bitmap {
        val mask = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply { color = Color.WHITE }
        Canvas(mask).drawBitmap(source.extractAlpha(), 0f, 0f, paint)
        setMask(mask)
        return mask
    }

    fun setMask(mask: Bitmap?) {
        maskData = mask?.copy(Bitmap.Config.ARGB_8888, false)
        maskFor = getOriginalBitmap()
    }

    /** The composed mask: the backdrop where the person is not, or null for a transparent backdrop. */
    fun getMask(): Bitmap? = composedMask.takeIf { composedFor === getOriginalBitmap() }

    fun setComposedMask(mask: Bitmap?) {
        composedMask = mask
        composedFor = getOriginalBitmap()
    }

    /** The whole photo: the cut already has the spec's proportions. */
    fun getCropRect(): Rect = getPhotoRect()

    fun getPhotoRect(): Rect {
        val photo = getOriginalBitmap() ?: return Rect(0, 0, 1, 1)
        return Rect(0, 0, photo.width, photo.height)
    }

    /**
     * The person beautified with the levels, by the device's beauty (PhotoRenderer), from the photo
     * in the crop rect; target gives nothing but its place.
     */
    fun beautify(target: Bitmap?, params: BeautyParams): Bitmap {
        val photo = getOriginalBitmap() ?: return defaultBitmap()
        val crop = getCropRect()
        val out = Bitmap.createBitmap(photo, crop.left, crop.top, crop.width(), crop.height())
            .copy(Bitmap.Config.ARGB_8888, true)
        // The device's beauty reads the server's beauty original of the cut.
        return if (PhotoRenderer.decodedBytes == null) out else PhotoRenderer.applyBeauty(params.toKeyMap(), out)
    }

    /**
     * Two faces: the device's beauty here has no face regions, so the first face's levels are the
     * photo's.
     */
    fun beautify(target: Bitmap?, first: BeautyParams, second: BeautyParams): Bitmap = beautify(target, first)

    /** Drops the working mask file the background screen wrote. */
    fun release(context: Context) {
        FileHelper.deleteCacheFilesByName(context, "MASK_NO_USE_BITMAP")
    }

    @JvmStatic
    fun defaultBitmap(): Bitmap = PhotoComposer.placeholder()

    /** The overall score is the lowest item's: one bad item spoils the photo. */
    @JvmStatic
    fun scoreWithHead(head: Int, sunAm: Int, sunUf: Int, clothes: Int): Int = minOf(head, sunAm, sunUf, clothes)

    @JvmStatic
    fun scoreWithBody(sunAm: Int, sunUf: Int, clothes: Int, height: Int, distance: Int): Int =
        minOf(minOf(sunAm, sunUf, clothes), minOf(height, distance))
}

/*
 * Holds the shared bitmap state of a photo-editing flow and builds preview, save and print-sheet
 * images from it. setBackdropBitmaps must run first, because most render methods dereference
 * currentBack with !!; chooseCurrentBack then switches currentBack between the plain and
 * beautified versions. Render methods pass their inputs to BitmapUtil to apply a backdrop, resize
 * and lay out. They then stamp a preview label when the user has not paid, and store the result in
 * singlePreview or the save fields. makePaperPreview and composePaperForSave read those stored
 * results, so a render call has to come before them. composePaper places one photo into each slot
 * of the paper with cut lines.
 */
package com.cymezo.idpicture.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.Log
import com.cymezo.idpicture.App
import com.cymezo.idpicture.bean.AIbtmpScoreResult
import com.cymezo.idpicture.bean.ActivityCodes
import com.cymezo.idpicture.bean.ClouthBtmapPrintResult
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoPaper
import com.cymezo.idpicture.bean.photo.PhotoSpec
import java.io.IOException
import kotlin.math.min

object Images {
    var mainActivity: ActivityCodes? = null

    var AiBmpScore: AIbtmpScoreResult? = null
    var Ailastbtmp: Bitmap? = null
    var extraClouthBitmap: MutableList<Bitmap> = mutableListOf()
    var extraClouthPrintBitmap: MutableList<ClouthBtmapPrintResult> = mutableListOf()

    private var paperForSave: Bitmap? = null
    private var singleForSave: Bitmap? = null
    private var singleForSaveWithText: Bitmap? = null

    private var originBack: Bitmap? = null
    private var beautifiedBack: Bitmap? = null
    /**
     * Readable from outside but changed only through setBackdropBitmaps, chooseCurrentBack and
     * clearBitmaps; every method that dereferences it with !! throws until one of the first two
     * has stored a bitmap.
     */
    var currentBack: Bitmap? = null
        private set

    private var singlePreview: Bitmap? = null
    var singlePreviewWithText: Bitmap? = null
        private set
    private var paperPreviewBitmap: Bitmap? = null
    /**
     * Throws if read before makePaperPreview has run, or after clearBitmaps.
     */
    val paperPreview: Bitmap get() = paperPreviewBitmap!!

    var mask: Bitmap? = null

    /**
     * Right alignment makes the x passed to drawText the right edge of the text, so the watermark
     * can be anchored from the bitmap's right side without measuring it.
     */
    private val textPaint = Paint().apply {
        applyPaintDefaults()
        textAlign = Paint.Align.RIGHT
        textSize = 32f
        typeface = App.fontManager.typeface
    }

    fun clearAiResults() {
        AiBmpScore = null
        Ailastbtmp = null
    }

    /**
     * Drops references to every cached render and backdrop so the next session starts empty; the
     * AI fields, mask and extra clothing lists are left untouched.
     */
    fun clearBitmaps() {
        originBack = null
        beautifiedBack = null
        currentBack = null
        singlePreview = null
        singlePreviewWithText = null
        singleForSave = null
        singleForSaveWithText = null
        paperForSave = null
        paperPreviewBitmap = null
    }

    fun setBackdropBitmaps(originBack: Bitmap, beautifiedBack: Bitmap) {
        this.originBack = originBack
        this.beautifiedBack = beautifiedBack
        // currentBack is only filled when it is null, e.g. on the first call or after
        // clearBitmaps, so an existing choice survives new backdrop bitmaps.
        this.currentBack = this.currentBack ?: originBack
    }

    /**
     * Returns null when setBackdropBitmaps has not been called, since both backing fields are then
     * null.
     */
    fun chooseCurrentBack(isBeautify: Boolean): Bitmap? {
        val nextCurrentBack = when {
            isBeautify -> beautifiedBack
            else -> originBack
        }

        this.currentBack = nextCurrentBack

        return this.currentBack
    }

    /**
     * Create a Bitmap object with background, color, size, DPI, text as specified
     */
    @Throws(IOException::class)
    fun makeCustomSizeSheet(
        origin: Bitmap,
        backdropSpec: PhotoSpec,
        widthInPixels: Int,
        heightInPixels: Int,
        spec: Backdrop?,
        text: String?
    ): Bitmap {
        // The text goes into this render step only; the later layout call gets an empty string.
        val backdropAppliedChangedSize = BitmapUtil.renderPhoto(
            null, origin, spec, backdropSpec,text, App.app
        )

        val resized = BitmapUtil.resizeBitmap(
            backdropAppliedChangedSize, widthInPixels, heightInPixels, backdropSpec.dpi
        )

        return BitmapUtil.layoutPaperSize(
            null,
            App.app,
            widthInPixels,
            heightInPixels,
            resized,
            ""
        )
    }

    /**
     * Create a Bitmap object with background, color, size, text as specified
     */
    @Throws(IOException::class)
    fun makeResizedSingle(
        origin: Bitmap,
        widthInPixels: Int,
        heightInPixels: Int,
        spec: Backdrop,
        text: String?
    ): Bitmap {
        // Needs currentBack to be set; the result is kept in singleForSave so composePaperForSave
        // and later saves reuse it.
        singleForSave = BitmapUtil.applyBackdrop(origin, currentBack!!, spec)
        singleForSave = BitmapUtil.resizeBitmap(singleForSave!!, widthInPixels, heightInPixels)

        // Passes the previous singleForSaveWithText as the first argument, so BitmapUtil gets the
        // earlier output along with the new inputs.
        singleForSaveWithText = BitmapUtil.layoutPaperSize(
            singleForSaveWithText,
            App.app,
            widthInPixels,
            heightInPixels,
            singleForSave!!,
            text
        )

        return singleForSaveWithText!!
    }

    /**
     * Create a Bitmap object with background, color, size, DPI as specified
     */
    @Throws(IOException::class)
    fun makeSingleForSave(backdropSpec: PhotoSpec, backdrop: Backdrop?, text: String?): Bitmap {
        // Feeds the previous singleForSave back into renderPhoto as its first argument, so the
        // render starts from the last saved single rather than a fresh origin.
        singleForSave = BitmapUtil.renderPhoto(singleForSave, currentBack!!, backdrop, backdropSpec,text, App.app)
        singleForSave = BitmapUtil.resizeBitmap(
            singleForSave!!, backdropSpec.width, backdropSpec.height, backdropSpec.dpi
        )

        singleForSaveWithText = BitmapUtil.layoutPaperSize(
            null,
            App.app,
            backdropSpec.width,
            backdropSpec.height,
            singleForSave!!,
            ""
        )

        return singleForSaveWithText!!
    }

    /**
     * Create a Bitmap object with background, color, size, DPI, text as specified
     */
    @Throws(IOException::class)
    fun makeSaveImage(
        origin: Bitmap,
        backdropSpec: PhotoSpec,
        backdrop: Backdrop?,
        text: String?
    ): Bitmap {
        singleForSave = BitmapUtil.renderPhoto(origin, currentBack!!, backdrop, backdropSpec, text,App.app)
        singleForSave = BitmapUtil.resizeBitmap(
            singleForSave!!, backdropSpec.width, backdropSpec.height, backdropSpec.dpi
        )

        // The stored singleForSaveWithText is what composePaperForSave later lays onto the paper.
        singleForSaveWithText = BitmapUtil.layoutPaper(
            singleForSaveWithText,
            App.app,
            backdropSpec,
            singleForSave!!,
            ""
        )

        return singleForSaveWithText!!
    }

    /**
     * Lay out the given single photo as specified by the spec
     */
    fun buildPaperSheet(backdropSpec: PhotoSpec, single: Bitmap): Bitmap {
        // Works only on its arguments and touches none of the cached fields.
        return BitmapUtil.layoutPaper(null, App.app, backdropSpec, single, "")
    }

    /**
     * Resize the source to the spec's size and DPI, then lay it out as specified by the spec
     */
    @Throws(IOException::class)
    fun makeSheetFromSource(origin: Bitmap, backdropSpec: PhotoSpec): Bitmap {
        val resized = BitmapUtil.resizeBitmap(
            origin, backdropSpec.width, backdropSpec.height, backdropSpec.dpi
        )

        return BitmapUtil.layoutPaper(null, App.app, backdropSpec, resized, "")
    }

    /**
     * Create a Bitmap object with background, color, size, DPI, text as specified
     */
    @Throws(IOException::class)
    fun makeCustomSheetFrom(
        origin: Bitmap,
        backdrop: Bitmap,
        backdropSpec: PhotoSpec,
        widthInPixels: Int,
        heightInPixels: Int,
        spec: Backdrop?,
        text: String?
    ): Bitmap {
        // Uses the backdrop bitmap passed in instead of currentBack, so this path works before
        // setBackdropBitmaps has been called.
        val rendered = BitmapUtil.renderPhoto(
            backdrop, origin, spec, backdropSpec, text, App.app
        )

        val resized = BitmapUtil.resizeBitmap(rendered, widthInPixels, heightInPixels, backdropSpec.dpi)

        return BitmapUtil.layoutPaper(null, App.app, backdropSpec, resized, "")
    }


    fun renderPreviewNoBackdrop(isPaid: Boolean, spec: PhotoSpec, text: String?): Bitmap {
        // Renders from the previous singlePreview with a null Backdrop, then overwrites
        // singlePreview with the result.
        singlePreview = BitmapUtil.renderPhoto(
            singlePreview, currentBack!!, null, spec, text, App.app
            )
        if (!isPaid) {
            drawPreviewWatermark(singlePreview!!)
        }
        return singlePreview!!
    }

    fun updatePreviewWithBackdrop(
        origin: Bitmap,
        backdrop: Backdrop?,
        isPaid: Boolean,
        spec: PhotoSpec,
        text: String?
    ): Bitmap {
        singlePreview = BitmapUtil.renderPhoto(
            origin, currentBack!!, backdrop, spec,text,  App.app
            )
        if (!isPaid) {
            drawPreviewWatermark(singlePreview!!)
        }
        return singlePreview!!
    }

    fun renderPreviewFromBackdrop(
        origin: Bitmap,
        spec: Backdrop?,
        backdropSpec: PhotoSpec,
        text: String?,
        isPaid: Boolean
    ): Bitmap {
        // The !! makes a null spec throw here, before any rendering.
        val preview = renderPreviewBackdrop(origin, spec!!, isPaid, backdropSpec, text)
        return preview
    }

    /**
     * Updates singlePreview with current backdrop and isPaid state. Relies on currentBack
     */
    fun renderPreviewBackdrop(
        origin: Bitmap,
        spec: Backdrop,
        isPaid: Boolean,
        backdropSpec: PhotoSpec,
        text: String?
    ): Bitmap {
        val rendered = BitmapUtil.renderPhoto(
            origin, currentBack!!, spec, backdropSpec, text, App.app
        )

        // The watermark is drawn onto the rendered bitmap itself, so the stored singlePreview
        // carries it too.
        if (!isPaid) {
            drawPreviewWatermark(rendered)
        }

        singlePreview = rendered
        return singlePreview!!
    }


    fun makePaperPreview(backdropSpec: PhotoSpec, text: String?): Bitmap {
        // Needs singlePreview from an earlier render call; the laid-out single is also exposed
        // through singlePreviewWithText.
        val singlePreviewWithText = BitmapUtil.layoutPaper(
            null, App.app, backdropSpec, singlePreview!!, ""
        )

        Images.singlePreviewWithText = singlePreviewWithText

        // A fresh paper bitmap is built on each call, with a fixed caption string as its text.
        paperPreviewBitmap = composePaper(
            null, backdropSpec, singlePreviewWithText, "请使用六寸或明信片尺寸相纸冲印"
        )

        return paperPreviewBitmap!!
    }

    /**
     * Leaves all shared state alone: it uses the given backdrop instead of currentBack and stores
     * nothing.
     */
    fun makeIdPhoto(
        origin: Bitmap?,
        backdrop: Bitmap,
        spec: Backdrop?,
        isPaid: Boolean,
        backdropSpec: PhotoSpec,
        text: String?
    ): Bitmap {
        val backdropAppliedPhoto =
            BitmapUtil.renderPhoto(
                origin, backdrop, spec, backdropSpec,text, App.app
                )

        if (!isPaid) {
            drawPreviewWatermark(backdropAppliedPhoto)
        }

        return backdropAppliedPhoto
    }

    fun updatePreview(preview: Bitmap, spec: Backdrop, isPaid: Boolean): Bitmap {
        val backdropAppliedPhoto = BitmapUtil.applyBackdrop(
            preview, currentBack!!,  spec
        )

        if (!isPaid) {
            drawPreviewWatermark(backdropAppliedPhoto)
        }

        singlePreview = backdropAppliedPhoto
        return backdropAppliedPhoto
    }

    /**
     * Changes the given bitmap in place, so that bitmap has to be mutable for the Canvas to draw
     * on it.
     */
    fun drawPreviewWatermark(singleBitmap: Bitmap) {
        val w = singleBitmap.width
        val h = singleBitmap.height

        Log.i("123", "$w:$h")
        val c = Canvas(singleBitmap)
        c.drawBitmap(singleBitmap, 0f, 0f, null)

        // The label is drawn twice: first in black, one pixel lower and to the right, then in
        // white. This gives a shadow that keeps it readable on light and dark backdrops. For a
        // 413x579 bitmap the white baseline ends at x 381, y 547.
        textPaint.color = Color.BLACK
        c.drawText("预览图", w.toFloat() - 31, h.toFloat() - 31, textPaint)
        textPaint.color = Color.WHITE
        c.drawText("预览图", w.toFloat() - 32, h.toFloat() - 32, textPaint)
    }

    fun renderSinglePreview(
        spec: Backdrop?,
        backdropSpec: PhotoSpec,
        text: String?,
        isPaid: Boolean
    ): Bitmap {
        // A null spec renders with no backdrop.
        return updateSingleForSave(spec, isPaid, backdropSpec, text)
    }

    /**
     * Writes its result to singlePreview, not to singleForSave, and starts from the current
     * singlePreview as its source.
     */
    fun updateSingleForSave(
        spec: Backdrop?,
        isPaid: Boolean,
        backdropSpec: PhotoSpec,
        text: String?
    ): Bitmap {

        val rendered = BitmapUtil.renderPhoto(
            singlePreview, currentBack!!, spec, backdropSpec, text, App.app
        )

        if (!isPaid) {
            drawPreviewWatermark(rendered)
        }

        singlePreview = rendered
        return rendered
    }

    /**
     * Needs singleForSaveWithText from makeResizedSingle, makeSingleForSave or makeSaveImage.
     * paperForSave is passed back in as the drawing target, so repeated calls redraw onto the same
     * bitmap.
     */
    fun composePaperForSave(backdropSpec: PhotoSpec, text: String? = null): Bitmap {
        paperForSave =
            composePaper(paperForSave, backdropSpec, singleForSaveWithText!!, text)
        return paperForSave!!
    }


    /**
     * Always draws onto a new bitmap and stores nothing.
     */
    fun composePaperPreview(backdropSpec: PhotoSpec, single: Bitmap, text: String? = null): Bitmap {
        val paper = composePaper(null, backdropSpec, single, text)
        return paper
    }

    /**
     * Needs both currentBack and mask to be set, or the !! calls throw.
     */
    fun renderMaskPreview(spec: Backdrop?, isPaid: Boolean): Bitmap {
        val maskReadyPictureBit = BitmapUtil.maskBackdrop(
             currentBack!!, mask!!,spec
        )

        if(!isPaid){
            drawPreviewWatermark(maskReadyPictureBit)
        }

        singlePreview = maskReadyPictureBit
        return maskReadyPictureBit
    }

    private fun composePaper(
        paper: Bitmap?,
        backdropSpec: PhotoSpec,
        single: Bitmap,
        text: String?
    ): Bitmap {
        val p = backdropSpec.paper
        val paperWidth = p.width
        val paperHeight = p.height

        // A reused paper keeps its own size, because later drawing uses the canvas and not
        // paperWidth or paperHeight. Filling it with white wipes whatever was drawn on it before.
        val result = paper ?: Bitmap.createBitmap(paperWidth, paperHeight, Bitmap.Config.ARGB_8888)
        val c = Canvas(result)
        c.drawColor(Color.WHITE)

        val w = single.width
        val h = single.height

        val paint = Paint().apply { applyPaintDefaults() }

        // Too large a single skips the layout and shows a centered notice. Example: paper
        // 1800x1200 gives a limit of 0.85*2,160,000 = 1,836,000 pixels, so a 413x579 single
        // (239,127) is laid out, but a 1500x1200 single is not.
        if (w * h > paperWidth * 0.85 * paperHeight) {
            paint.textAlign = Paint.Align.CENTER
            paint.color = Color.BLACK
            paint.textSize = 120f
            c.drawText("该规格不提供自动排版", c.width / 2f, c.height / 2f, paint)
        } else {
            paint.color = Color.rgb(0x42, 0x42, 0x42)
            paint.strokeWidth = 3f
            paint.style = Paint.Style.FILL

            drawCutLines(p, c, w, h, paint)

            paint.color = Color.WHITE
            drawPhotoSlots(single, p, c, paint)

            paint.color = Color.BLACK
            paint.textSize = 40f
            // fontMetricsInt.top is negative, so subtracting it moves the baseline down until the
            // top of the text sits at y 1120.
            c.drawText(text ?: "", 100f, (1120 - paint.fontMetricsInt.top).toFloat(), paint)
        }

        return result
    }

    /**
     * Draws full-width and full-height guide lines through both edges of each slot. Photo width
     * and height are swapped for slots turned 90 or 270 degrees. Example: a 413x579 photo in a
     * slot at x 100, y 50 with rotation 90 gets vertical lines at 100 and 679 and horizontal lines
     * at 50 and 463. Any other rotation value draws only the lines at x and y.
     */
    private fun drawCutLines(paper: PhotoPaper, c: Canvas, w: Int, h: Int, paint: Paint) {
        paper.slots?.forEach {
            val x = it.x
            val y = it.y
            val pw = paper.width.toFloat()
            val ph = paper.height.toFloat()

            c.drawLine(0f, y, pw, y, paint)
            c.drawLine(x, 0f, x, ph, paint)

            when (it.rotation) {
                0, 180, 360 -> {
                    val x2 = x + w
                    c.drawLine(x2, 0f, x2, ph, paint)

                    val y2 = y + h
                    c.drawLine(0f, y2, pw, y2, paint)
                }
                90, 270 -> {
                    val x2 = x + h
                    c.drawLine(x2, 0f, x2, ph, paint)

                    val y2 = y + w
                    c.drawLine(0f, y2, pw, y2, paint)
                }
            }
        }
    }

    /**
     * For each slot, a matrix centers the photo on the origin and rotates it. It then shifts the
     * photo so its rotated left edge lands on the slot position. The same matrix maps a bounds
     * rectangle, which is filled with the paint's color as a border before the photo is drawn on
     * top.
     */
    fun drawPhotoSlots(
        photo: Bitmap, photoPaper: PhotoPaper, c: Canvas, paint: Paint
    ) {
        val pW = photo.width.toFloat()
        val pWHalf = pW / 2
        val pH = photo.height.toFloat()
        val pHHalf = pH / 2
        val photoBounds = RectF()
        val photoMatrix = Matrix()
        photoPaper.slots?.forEach {
            photoMatrix.reset()
            val boundsMapBuffer = floatArrayOf(
                0f, 0f,
                pW, 0f,
                0f, pH,
                pW, pH
            )
            photoBounds.set(0f, 0f, pW, pH)
            // A negative inset grows the rectangle by 8 pixels on each side, giving the border
            // around the photo.
            photoBounds.inset(-4f * 2, -4f * 2)

            // positioning the center at the center of the photo
            photoMatrix.postTranslate(-pWHalf, -pHHalf)

            // clockwise => counterclockwise
            photoMatrix.postRotate(-it.rotation.toFloat())

            // get the relative position of the new borders
            photoMatrix.mapPoints(boundsMapBuffer)

            // get the smallest x and y values
            var minX = Float.MAX_VALUE
            var minY = Float.MIN_VALUE
            // Even indexes in the buffer are x values and odd indexes are y values. Example for x:
            // a 413x579 photo rotated by -90 has x corners of ±289.5, so minX is -289.5 and the
            // next translate shifts it right by 289.5.
            boundsMapBuffer.forEachIndexed { i, v ->
                if (i % 2 == 0) {
                    minX = min(v, minX)
                } else {
                    minY = min(v, minY)
                }
            }

            // move the rotated photo's top-left corner to the slot position
            photoMatrix.postTranslate(-minX, -minY)
            photoMatrix.postTranslate(it.x, it.y)
            // The bounds are mapped only after the full matrix is built, so the border follows the
            // photo's rotation and slot offset.
            photoMatrix.mapRect(photoBounds)

            c.drawRect(photoBounds, paint)
            c.drawBitmap(photo, photoMatrix, paint)
        }
    }
}

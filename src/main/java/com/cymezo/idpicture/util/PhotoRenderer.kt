/*
 * Holds the bitmaps and byte buffers of one ID-photo rendering pipeline as process-wide state. The
 * source image is current, chosen through the originBack, back and useBackdrop setters.
 * applyGradient paints a vertical backdrop gradient under the source and can run the native Beauty
 * model, going through splitPixels and buildRgbaBuffer. PhotoComposer.compose then builds the
 * photo, and layoutPaper tiles it onto print paper. Calls must follow that order:
 * renderWithBackdrop before renderPaper and renderBackdropPhoto before renderSpec, or the !! reads
 * throw.
 */
package com.cymezo.idpicture.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import com.idphoto.Beauty
import com.cymezo.idpicture.App
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoPaper
import com.cymezo.idpicture.bean.photo.PhotoPaperSlot
import com.cymezo.idpicture.bean.photo.PhotoSpec
import java.nio.ByteBuffer

object PhotoRenderer {

    /**
     * Every render step reads this image; the three setters below overwrite it.
     */
    var current: Bitmap? = null
    var cutout: Bitmap? = null

    var originBack: Bitmap? = null
        set(value) {
            // Assigning originBack makes it current even when useBackdrop is true; assigning back
            // works the same way, until useBackdrop is assigned again.
            field = value
            current = field
        }

    var back: Bitmap? = null
        set(value) {
            field = value
            current = field
        }
    var useBackdrop: Boolean = false
        set(value) {
            field = value
            // With true and back still null, current becomes null, and later render calls then
            // fail at current!!.
            current = if (field) back else originBack

        }
    private var mask: Bitmap? = null


    private var backdropPhoto: Bitmap? = null
    var beautified: Bitmap? = null
        private set
    private var gradientResult: Bitmap? = null
    var beautyParams: Map<String, Int>? = null
    var beautyEnabled = true
    var paperResult: Bitmap? = null
        private set
    var backdropCopy: Bitmap? = null
        private set
    private var paperPhoto: Bitmap? = null

    /**
     * These buffers are kept across calls and are reallocated only when the pixel count changes.
     */
    private var rgbBuffer: ByteArray? = null
    var decodedBytes: ByteArray? = null
    private var alphaBuffer: ByteArray? = null
    private var beautyOutput: ByteArray? = null

    private val textPaint: Paint = Paint().apply {
        this.smoother()
        textAlign = Paint.Align.RIGHT
        textSize = 32F
        typeface = Typeface.createFromAsset(App.instance.assets, "fonts/Roboto-Medium.ttf")
    }

    // Merges the 3-byte colour buffer (reversed channel order) and the alpha buffer back into 4-byte pixels.
    private fun buildRgbaBuffer() {
        // The local alpha holds rgbBuffer's colour bytes; alphaBuffer must already hold one byte
        // per pixel, which splitPixels ensures.
        val alpha = rgbBuffer!!
        val pixelCount = (alpha.size / 3)
        val newSize = pixelCount * 4
        if (beautyOutput == null || beautyOutput!!.size != newSize) {
            beautyOutput = ByteArray(newSize)
        }
        for (i in 0 until (alpha.size / 3)) {
            // splitPixels stored each pixel in reversed order, so reversing it again here restores
            // the bitmap's order; pixel 1 reads bytes 3..5 and writes output bytes 4..7.
            beautyOutput!![i * 4 + 0] = alpha[i * 3 + 2]
            beautyOutput!![i * 4 + 1] = alpha[i * 3 + 1]
            beautyOutput!![i * 4 + 2] = alpha[i * 3 + 0]
            beautyOutput!![i * 4 + 3] = alphaBuffer!![i]
        }
    }

    fun hasBack(): Boolean = back != null

    fun getMask(): Bitmap {
        // Without a current image a placeholder is returned, and nothing is cached.
        val source = PhotoRenderer.current ?: return PhotoComposer.placeholder()
        // The mask is copied once and then reused even if current changes later; only clearAll
        // resets it.
        val maskBitmap = mask ?: source.copy(Bitmap.Config.ALPHA_8, true)
        mask = maskBitmap
        return maskBitmap
    }

    fun updateBeautyParams(params: Map<String, Int>?) {
        beautyParams = params
    }

    fun renderBackdropPhoto(backdrop: Backdrop, spec: PhotoSpec, footer: String?): Bitmap {
        // Passing null as the target makes each call allocate new bitmaps; renderSpec reads the
        // stored result.
        backdropPhoto = composePaper(null, backdrop, spec, footer)
        return backdropPhoto!!
    }
    fun composePaper(backbmp:Bitmap?,backdrop: Backdrop, spec: PhotoSpec, footer: String?): Bitmap {
        val gradient = applyGradient(backbmp,PhotoRenderer.current!!, backdrop)
        return PhotoComposer.compose(null, App.context(), spec, gradient, footer)
    }
    /**
     * Reuses the previous gradient and paper bitmaps, so repeated calls avoid fresh allocations.
     * Beauty runs here only when it runs on the device (beautyEnabled).
     */
    fun renderWithBackdrop(spec: PhotoSpec, backdrop: Backdrop, footer: String?): Bitmap {
        // The gradient bitmap is reused as the drawing target, but when beauty runs, applyBeauty
        // returns a new bitmap and gradientResult then holds that.
        gradientResult = applyGradient(gradientResult,PhotoRenderer.current!!, backdrop, beautyEnabled)
        paperResult = PhotoComposer.compose(paperResult, App.context(), spec, gradientResult!!, footer)
        return paperResult!!
    }

    fun renderPaper(spec: PhotoSpec, footer: String? = null): Bitmap {
        // The explicit null footer replaces layoutPaper's default text and is drawn as an empty
        // string; paperResult must come from renderWithBackdrop first.
        backdropCopy = layoutPaper(backdropCopy, spec, paperResult!!, footer)
        return backdropCopy!!
    }

    fun renderSpec(spec: PhotoSpec, ): Bitmap {
        // The footer is omitted here, so layoutPaper's default text is printed.
        paperPhoto = layoutPaper(null, spec, backdropPhoto!!)
        return paperPhoto!!
    }

    private fun layoutPaper(
        target: Bitmap?,
        spec: PhotoSpec,
        input: Bitmap,
        footer: String? = "请使用六寸或明信片尺寸相纸冲印"
    ): Bitmap {
        val paper = spec.paper
        val paperWidth = paper.width
        val paperHeight = paper.height

        // A reused target keeps its own size rather than the paper's; filling it white erases the
        // previous layout.
        val canvasBitmap = target ?: Bitmap.createBitmap(paperWidth, paperHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(canvasBitmap)
        canvas.drawColor(Color.WHITE)

        val contentWidth = input.width
        val contentHeight = input.height
        val paint = Paint().apply { this.smoother() }

        // The photo is tiled only if its area is at most 85% of the paper area; for example, paper
        // of 1800x1200 allows up to 1,836,000 px², and a 413x579 photo (239,127 px²) passes.
        if (contentWidth * contentHeight <= paperWidth * 0.85 * paperHeight) {
            paint.color = Color.rgb(66, 66, 66)
            paint.strokeWidth = 3f
            paint.style = Paint.Style.FILL
            drawSlotGuides(paper, canvas, contentWidth, contentHeight, paint)
            paint.color = Color.WHITE
            drawSlotImages(input, paper, canvas, paint)

            paint.color = Color.BLACK
            paint.textSize = 40f
            // fontMetricsInt.top is negative, so subtracting it places the top of the text at
            // y=1120; both coordinates are fixed and do not follow the paper size.
            canvas.drawText(footer ?: "", 100f, (1120 - paint.fontMetricsInt.top).toFloat(), paint)
        } else {
            // Content that is too large gets a centred notice instead of a layout.
            paint.textAlign = Paint.Align.CENTER
            paint.color = Color.BLACK
            paint.textSize = 120f
            canvas.drawText(
                "该规格不提供自动排版",
                canvas.width / 2f,
                canvas.height / 2f,
                paint
            )
        }

        return canvasBitmap
    }

    private fun drawSlotGuides(
        paper: PhotoPaper,
        canvas: Canvas,
        contentWidth: Int,
        contentHeight: Int,
        paint: Paint
    ) {
        // Each slot adds guide lines across the whole paper at its left and top edges and at its
        // far edges; width and height swap for 90 and 270 degrees, and any other rotation draws
        // only the first two lines.
        for (slot in paper.slots) {
            val left = slot.x
            val top = slot.y
            val right = paper.width.toFloat()
            val bottom = paper.height.toFloat()

            canvas.drawLine(0f, top, right, top, paint)
            canvas.drawLine(left, 0f, left, bottom, paint)

            when (slot.rotation) {
                90, 270 -> {
                    canvas.drawLine(left + contentHeight, 0f, left + contentHeight, bottom, paint)
                    canvas.drawLine(0f, top + contentWidth, right, top + contentWidth, paint)
                }
                0, 180, 360 -> {
                    canvas.drawLine(left + contentWidth, 0f, left + contentWidth, bottom, paint)
                    canvas.drawLine(0f, top + contentHeight, right, top + contentHeight, paint)
                }
            }
        }
    }

    /**
     * Each slot's copy is rotated about its centre, shifted so its rotated bounding box starts at
     * the origin, then moved to the slot's corner.
     */
    private fun drawSlotImages(src: Bitmap, paper: PhotoPaper, canvas: Canvas, paint: Paint) {
        val halfWidth = src.width / 2f
        val halfHeight = src.height / 2f
        val rect = RectF()
        val matrix = Matrix()

        for (slot in paper.slots) {
            matrix.reset()

            val points = FloatArray(8)
            points[0] = 0f
            points[1] = 0f
            points[2] = src.width.toFloat()
            points[3] = 0f
            points[4] = 0f
            points[5] = src.height.toFloat()
            points[6] = src.width.toFloat()
            points[7] = src.height.toFloat()

            rect.set(0f, 0f, src.width.toFloat(), src.height.toFloat())
            // The rectangle is grown by 8 px on each side and filled with the caller's white
            // paint, so it frames the photo and hides the guide lines underneath.
            rect.inset(-8f, -8f)

            matrix.postTranslate(-halfWidth, -halfHeight)
            matrix.postRotate(-slot.rotation.toFloat())
            // Example: a 300x400 image rotated by -90 has centred corners at (-200,150),
            // (-200,-150), (200,150) and (200,-150), so minX=-200, minY=-150, and the shift below
            // makes it span 0..400 by 0..300.
            matrix.mapPoints(points)

            var minX = Float.MAX_VALUE
            var minY = Float.MAX_VALUE
            var index = 0
            for (value in points) {
                // Even indices are x values and odd indices are y values.
                if (index++ % 2 == 0) {
                    minX = minOf(value, minX)
                } else {
                    minY = minOf(value, minY)
                }
            }

            matrix.postTranslate(-minX, -minY)
            matrix.postTranslate(slot.x, slot.y)
            // mapRect replaces rect with the axis-aligned bounds of the rotated frame.
            matrix.mapRect(rect)
            canvas.drawRect(rect, paint)
            canvas.drawBitmap(src, matrix, paint)
        }
    }

    private fun applyGradient(back:Bitmap?,src: Bitmap, backdrop: Backdrop, enableBeauty: Boolean = true): Bitmap {
        val width = src.width
        val height = src.height

        // A reused bitmap is not resized, so it must be at least as large as src.
        val offscreen = back  ?:Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(offscreen)

        // The gradient runs from startColor at the top to endColor at the bottom, and CLAMP holds
        // the end colours outside that range.
        val gradient = LinearGradient(
            0f,
            0f,
            0f,
            height.toFloat(),
            backdrop.startColor,
            backdrop.endColor,
            Shader.TileMode.CLAMP
        )

        val gradientPaint = Paint().apply {
            this.smoother()
            shader = gradient
        }
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), gradientPaint)

        val imagePaint = Paint().apply { this.smoother() }
        // Transparent areas of the source let the gradient show through.
        canvas.drawBitmap(src, 0f, 0f, imagePaint)

        // Beauty runs only when parameters are set and the flag allows it; offscreen then stays as
        // drawn and a new bitmap is returned.
        if (beautyParams != null && enableBeauty) {
            return applyBeauty(beautyParams!!, offscreen)
        }

        return offscreen
    }

    fun updateBeautyParamsMap(params: Map<String, Int>?) {
        beautyParams = params
    }

    fun applyBeauty(beauty: Map<String, Int>, source: Bitmap): Bitmap {
        // This fills rgbBuffer and alphaBuffer; decodedBytes must be set by the caller, or the !!
        // below throws.
        splitPixels(source)

        val beautyModel = Beauty.INSTANCE
        val width = source.width
        val height = source.height
        // Missing keys become 0.0; note that the "skinwhite" entry feeds skinlight.
        val leyelarge = beauty["leyelarge"]?.toDouble() ?: 0.0
        val reyelarge = beauty["reyelarge"]?.toDouble() ?: 0.0
        val mouthlarge = beauty["mouthlarge"]?.toDouble() ?: 0.0
        val skinlight = beauty["skinwhite"]?.toDouble() ?: 0.0
        val skinsoft = beauty["skinsoft"]?.toDouble() ?: 0.0
        val coseye = beauty["coseye"]?.toDouble() ?: 0.0
        val facelift = beauty["facelift"]?.toDouble() ?: 0.0

        beautyModel.FaceBeauty(
            width,
            height,
            leyelarge,
            reyelarge,
            mouthlarge,
            skinlight,
            skinsoft,
            coseye,
            facelift,
            decodedBytes!!,
            alphaBuffer!!,
            rgbBuffer!!
        )

        // buildRgbaBuffer reads rgbBuffer after FaceBeauty, so whatever FaceBeauty leaves there
        // becomes the output pixels.
        buildRgbaBuffer()

        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        // beautyOutput holds exactly 4 bytes per pixel, matching an ARGB_8888 bitmap of the source
        // size.
        result.copyPixelsFromBuffer(ByteBuffer.wrap(beautyOutput!!))
        return result
    }

    fun clearBeauty() {
        back = null
        // Setting useBackdrop to false also makes originBack current again.
        useBackdrop = false
    }

    // Splits 4-byte pixels into a 3-byte colour buffer (reversed channel order) and a separate alpha buffer.
    private fun splitPixels(source: Bitmap) {
        // The raw bytes come in the bitmap's own layout; with ARGB_8888 that is R, G, B, A per
        // pixel, and the count assumes 4 bytes each.
        val bytes = ByteBuffer.allocate(source.byteCount).also { source.copyPixelsToBuffer(it) }.array()
        val pixelCount = bytes.size / 4

        if (rgbBuffer == null || rgbBuffer!!.size != pixelCount * 3) {
            rgbBuffer = ByteArray(pixelCount * 3)
        }
        if (alphaBuffer == null || alphaBuffer!!.size != pixelCount) {
            alphaBuffer = ByteArray(pixelCount)
        }

        for (i in 0 until (bytes.size / 4)) {
            val r = bytes[i * 4 + 0]
            val g = bytes[i * 4 + 1]
            val b = bytes[i * 4 + 2]
            val a = bytes[i * 4 + 3]
            // Example: a pixel with R=10, G=20, B=30, A=255 becomes colour bytes [30,20,10] and
            // alpha byte 255.
            rgbBuffer!![i * 3 + 0] = b
            rgbBuffer!![i * 3 + 1] = g
            rgbBuffer!![i * 3 + 2] = r
            alphaBuffer!![i] = a
        }
    }

    fun clearRendered() {
        // Dropping the reusable targets makes the next renders allocate bitmaps that match new
        // sizes.
        gradientResult = null
        paperResult = null
        backdropCopy = null
    }

    fun clearAll() {
        cutout = null
        mask = null
        originBack = null
        back = null
        current = null
        backdropPhoto = null
        beautified = null
        gradientResult = null
        paperResult = null
        backdropCopy = null
        paperPhoto = null
        beautyParams = null
        alphaBuffer = null
        rgbBuffer = null
        beautyOutput = null
        decodedBytes = null
        // This runs last, and since originBack is already null here, current stays null.
        useBackdrop = false

    }
}

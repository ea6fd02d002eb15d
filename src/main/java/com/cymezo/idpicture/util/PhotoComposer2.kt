/*
 * Keeps the ID-photo bitmaps of one editing session and builds them in stages: a source picture
 * (original or beautified) together with currentBitmap gets a backdrop, is laid out to a spec,
 * then is placed on printable paper. Each stage reads a field an earlier one wrote, so
 * setSourceBitmaps must come first, then applyBackdrop before renderLayout, or renderWithBackdrop
 * before renderFinalPaper, else a !! throws. The two pipelines use separate fields, and
 * clearBitmaps drops every reference at once. The paper step copies the image into each slot of
 * the spec's paper, rotated as the slot asks.
 */
package com.cymezo.idpicture.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import com.cymezo.idpicture.App
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoPaper
import com.cymezo.idpicture.bean.photo.PhotoSpec

object PhotoComposer2 {
    /**
     * Set by callers; applyBackdrop and renderWithBackdrop require it non-null.
     */
    var currentBitmap: Bitmap? = null//当前使用的图片
    private var originBitmap: Bitmap? = null//原始原片
    private var beautifiedBitmap: Bitmap? = null//美化后的底片
    /**
     * Null until setSourceBitmaps or selectSourceBitmap runs; the backdrop steps throw while it is
     * null.
     */
    var workingBitmap: Bitmap? = null//当前使用的原片或美化底片
        private set
    private var backdropBitmap: Bitmap? = null//背景合成
    var layoutBitmap: Bitmap? = null//规格合成
        private set
    private var composedBitmap: Bitmap? = null//背景合成后的底片
    private var finalBitmap: Bitmap? = null//规格合成后的底片
    private var paperBitmap: Bitmap? = null//相纸合成
    private var resultBitmap: Bitmap? = null//相纸合成后的底片

    /**
     * Shared by every watermark call; right alignment makes the x given to drawText the text's
     * right edge, and its colour is set before each draw.
     */
    private val textPaint = Paint().apply {
        this.smoother()
        textAlign = Paint.Align.RIGHT
        textSize = 32f
        typeface = Typeface.createFromAsset(App.context().assets, "fonts/Roboto-Medium.ttf")
    }

    /**
     * Writes into the given bitmap itself, so the bitmap must be mutable for the Canvas to accept
     * it.
     */
    private fun drawPreviewWatermark(bitmap: Bitmap){
        val w = bitmap.width
        val h = bitmap.height
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        textPaint.color = Color.BLACK
        // The black copy sits one pixel right of and below the white one, shadowing it; both
        // baselines lie about 32 pixels inside the bottom-right corner.
        canvas.drawText("预览图", w - 31f, h - 31f, textPaint)
        textPaint.color = Color.WHITE
        canvas.drawText("预览图", w - 32f, h - 32f, textPaint)
    }

    fun setSourceBitmaps(originBack: Bitmap,beautifiedBack: Bitmap){
        originBitmap = originBack
        beautifiedBitmap = beautifiedBack
        // Only the first call picks the original; later calls leave workingBitmap as it is, and
        // selectSourceBitmap is what switches it.
        workingBitmap = if (workingBitmap == null){
            originBitmap
        }else{
            workingBitmap
        }
    }

    fun selectSourceBitmap(isBeautified: Boolean): Bitmap? {
        // Returns null if setSourceBitmaps has not yet supplied the chosen bitmap.
        workingBitmap = if (isBeautified) beautifiedBitmap else originBitmap
        return workingBitmap
    }

    fun applyBackdrop(backdrop: Backdrop, withoutWatermark: Boolean): Bitmap {
        // The previous backdrop result goes in as composeBackdrop's first argument.
        val composed = PhotoComposer.composeBackdrop(backdropBitmap, workingBitmap!!, currentBitmap!!, backdrop)
        if (!withoutWatermark) {
            drawPreviewWatermark(composed)
        }
        // renderLayout reads this field, so a preview watermark drawn above also appears in the
        // layout and paper.
        backdropBitmap = composed
        return backdropBitmap!!
    }

    fun renderWithBackdrop(spec: PhotoSpec, backdrop: Backdrop, text: String?): Bitmap {
        // This pipeline keeps its own fields, so it leaves backdropBitmap and layoutBitmap
        // untouched.
        composedBitmap = PhotoComposer.composeBackdrop(composedBitmap, workingBitmap!!, currentBitmap!!, backdrop)
        finalBitmap = PhotoComposer.composeSpec(finalBitmap, App.instance, spec, composedBitmap!!, text)
        return finalBitmap!!
    }


    fun renderFinalPaper(spec: PhotoSpec, text: String? = null): Bitmap {
        // text is always passed, so composePaper's default caption is replaced, and a null text
        // draws an empty string.
        resultBitmap = composePaper(resultBitmap, spec, finalBitmap!!, text)
        return resultBitmap!!
    }

    fun renderLayout(spec: PhotoSpec, photoText: String?): Bitmap {
        // Omitting watermarkText makes composePaper draw its default caption; a null target makes
        // it create a fresh paper bitmap on each call.
        layoutBitmap = PhotoComposer.composeSpec(null, App.instance, spec, backdropBitmap!!, photoText)
        paperBitmap = composePaper(null, spec, layoutBitmap!!)
        return paperBitmap!!
    }


    fun clearBitmaps(){
        currentBitmap = null
        originBitmap = null
        beautifiedBitmap = null
        workingBitmap = null
        backdropBitmap = null
        layoutBitmap = null
        composedBitmap =null
        finalBitmap = null
        resultBitmap = null
        paperBitmap = null
    }


    /**
     * Draws into target when one is given, else into a new ARGB_8888 bitmap of the paper's size,
     * and returns that bitmap.
     */
    private fun composePaper(target: Bitmap?, selectedSpec: PhotoSpec, image: Bitmap, watermarkText: String? = "请使用六寸或明信片尺寸相纸冲印"): Bitmap {
        val paper = selectedSpec.paper
        val paperWidth = paper.width
        val paperHeight = paper.height

        val result = target ?: Bitmap.createBitmap(paperWidth, paperHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // Filling white wipes whatever a reused target held.
        canvas.drawColor(Color.WHITE)

        val imgWidth = image.width
        val imgHeight = image.height
        val paint = Paint()
        paint.smoother()
        // check whether can fit on a paper
        if (imgWidth * imgHeight > paperWidth * 0.85 * paperHeight) {
             // 排版失败
                paint.textAlign = Paint.Align.CENTER
                // Reached when the image area exceeds 85% of the paper area. Example: a 1200x1800
                // paper allows 1,836,000 pixels, so a 413x579 image (239,127) takes the other
                // branch.
                paint.color = Color.BLACK
                paint.textSize = 120f
                canvas.drawText("该规格不提供自动排版", canvas.width / 2f, canvas.height / 2f, paint)
        } else {
            // 排版成功
            paint.color = Color.rgb(66, 66, 66)
            // drawLine uses the stroke width whatever the style, giving 3-pixel guide lines.
            paint.strokeWidth = 3f
            paint.style = Paint.Style.FILL
            drawSlotBorders(paper, canvas, imgWidth, imgHeight, paint)

            paint.color = Color.WHITE
            // White fills the margin rectangle drawn behind each slot's image.
            drawSlotImages(image, paper, canvas, paint)

            paint.color = Color.BLACK
            paint.textSize = 40f
            val h = 1120
            // fontMetricsInt.top is negative, so subtracting it puts the top of the text, not its
            // baseline, at y 1120.
            canvas.drawText(watermarkText ?: "", 100f, (h - paint.fontMetricsInt.top).toFloat(), paint)
        }
        return result
    }

    /**
     * For each slot, draws full-length lines through its top-left corner and its far edges, with
     * width and height swapped for 90 and 270. Example: a 413x579 image at (50, 60) rotated 90
     * gets x lines at 50 and 629 and y lines at 60 and 473. Other rotation values get only the two
     * lines through the corner.
     */
    private fun drawSlotBorders(paper: PhotoPaper, canvas: Canvas, imgWidth: Int, imgHeight: Int, paint: Paint) {
        for (layoutSlot in paper.slots) {
            val x = layoutSlot.x
            val y = layoutSlot.y
            canvas.drawLine(0f, y.toFloat(), paper.width.toFloat(), y.toFloat(), paint)
            canvas.drawLine(x.toFloat(), 0f, x.toFloat(), paper.height.toFloat(), paint)
            when (layoutSlot.rotation) {
                90, 270 -> {
                    canvas.drawLine((x + imgHeight).toFloat(), 0f, (x + imgHeight).toFloat(), paper.height.toFloat(), paint)
                    canvas.drawLine(0f, (y + imgWidth).toFloat(), paper.width.toFloat(), (y + imgWidth).toFloat(), paint)
                }
                0, 180, 360 -> {
                    canvas.drawLine((x + imgWidth).toFloat(), 0f, (x + imgWidth).toFloat(), paper.height.toFloat(), paint)
                    canvas.drawLine(0f, (y + imgHeight).toFloat(), paper.width.toFloat(), (y + imgHeight).toFloat(), paint)
                }
            }
        }
    }

    /**
     * Each slot gets a white rectangle 8 pixels larger on every side, then the image, both placed
     * by the same matrix.
     */
    private fun drawSlotImages(image: Bitmap, paper: PhotoPaper, canvas: Canvas, paint: Paint) {
        val width = image.width.toFloat()
        val cx = width / 2
        val height = image.height.toFloat()
        val cy = height / 2
        val margin = 8f
        val targetRect = RectF()
        val matrix = Matrix()
        for (layoutSlot in paper.slots) {
            matrix.reset()
            // Rebuilt per slot because mapPoints overwrites it in place; targetRect is reset for
            // the same reason, since mapRect writes into it.
            val imageCorners = floatArrayOf(0f, 0f, width, 0f, 0f, height, width, height)
            targetRect.set(0f, 0f, width, height)
            targetRect.inset(-margin, -margin)
            // rotate around the image centre, then shift the rotated corners back to the origin
            matrix.postTranslate(-cx, -cy)
            // Negated, so a slot's rotation turns the image counter-clockwise on the canvas.
            matrix.postRotate(-layoutSlot.rotation.toFloat())
            matrix.mapPoints(imageCorners)
            var minX = Float.MAX_VALUE
            var minY = Float.POSITIVE_INFINITY
            imageCorners.forEachIndexed { index, value ->
                if (index % 2 == 0) {
                    minX = Math.min(value, minX)
                } else {
                    minY = Math.min(value, minY)
                }
            }
            // Shifting by the smallest rotated corner puts the rotated bounding box's top-left at
            // the origin. Example: a 400x600 image rotated 90 spans ±300 by ±200, so it moves by
            // (300, 200) and fills a 600x400 box at the slot's x and y.
            matrix.postTranslate(-minX, -minY)
            matrix.postTranslate(layoutSlot.x.toFloat(), layoutSlot.y.toFloat())
            matrix.mapRect(targetRect)
            canvas.drawRect(targetRect, paint)
            canvas.drawBitmap(image, matrix, paint)
        }
    }
}

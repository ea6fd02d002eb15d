/*
 * Keeps the photo state of one editing session in a process-wide singleton and renders ID photos
 * and print sheets from it. Setters store the variants of the subject photo (plain, clothed,
 * refined, wedding, figure, AIGC), and several of them also move currentBack, the photo the build
 * functions read; reset clears the session. renderSingle is the core path: it lays a photo over a
 * gradient or transparent backdrop, runs the beauty pass when beautifyMap is set and turing,
 * turingBeauty and isComapre are all false, and can add a white text strip at the foot.
 * layoutPaper then tiles a finished single photo into the paper's slots with cut lines. Order
 * matters: buildSingleForSave must run before buildPaperForSave, a preview build before
 * buildPaperPreviewFromSingle, and setFaceInfo before any render that applies beauty.
 */
package com.cymezo.idpicture.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.Log
import com.idphoto.Beauty
import com.idphoto.FairLevel
import android.graphics.Typeface
import com.cymezo.idpicture.App
import com.cymezo.idpicture.bean.ChangeFaceModelBitmapResult
import com.cymezo.idpicture.bean.ChangeFaceModelResult
import com.cymezo.idpicture.bean.ClouthBtmapResult
import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.bean.TuringBitmap
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoPaper
import com.cymezo.idpicture.bean.photo.PhotoSpec
import java.nio.ByteBuffer
import kotlin.math.min

@Suppress("unused")
object NewImages {

    var currentAIBitmap: Bitmap? = null

    /**
     * Cleared by reset; the functions shown here never read it.
     */
    var origin: Bitmap? = null
    private var clouthTurinBitmap:Bitmap?= null
    private var paperForSave: Bitmap? = null
    private var turnBack: Bitmap? = null
    private var suitedBack: Bitmap? = null // 换装
    var preViewBitmap: Bitmap? = null
    var Aibitmaps: MutableList<ChangeFaceModelBitmapResult> = ArrayList()

    private var aigcBack: Bitmap? = null // aigc换背景
    var aigcBitmap:Bitmap?= null
    var aigcclouthBitmap:Bitmap?= null

    private var watermaskBitmap:Bitmap?= null
    /**
     * The photo read by buildSingle, buildSingleOnCurrent, buildSingleForSave, buildSingleResized,
     * buildSingleWithSize and getOrCreateMask. The setters and switch functions below point it at
     * one of the stored variants, and any of them can leave it null when the chosen variant was
     * never stored.
     */
    private var currentBack: Bitmap? = null
    private var WeddingSourceBack: Bitmap? = null// 原始婚照
    private var WeddingbeautyBack: Bitmap? = null// 美化婚照
    private var WeddingSourceMask: Bitmap? = null
    private var WeddingbeautyMask: Bitmap? = null
    private var weddingMask: Bitmap? = null
    private var figureBack: Bitmap? = null // 原始形象照
    private var figureMask: Bitmap? = null
    private var Weddingsuited: Boolean = false
    private var suited: Boolean = false
    private var originBack: Bitmap? = null
    var singlePreviewWithText: Bitmap? = null
        private set
    private var singleForSaveWithText: Bitmap? = null
    private var singlePreview: Bitmap? = null
    private var singleForSave: Bitmap? = null
    private var paperPreview: Bitmap? = null
    /**
     * Cache for getOrCreateMask; it is only refreshed after reset sets it back to null.
     */
    private var mask: Bitmap? = null
    var currentBitmap: Bitmap? = null

    /**
     * Strength values read by applyBeauty under fixed keys. While this is null, renderSingle and
     * drawWithBeauty skip the beauty pass entirely.
     */
    var beautifyMap: Map<String, Int>? = null
    /**
     * Filled by extractFaceAndMask: one byte per pixel here and three per pixel in faceBytes. Both
     * arrays are reused when the next bitmap has the same pixel count.
     */
    private var maskBytes: ByteArray? = null
    private var faceBytes: ByteArray? = null
    private var beautifiedBack: Bitmap? = null
    private var beautifiedBytes: ByteArray? = null
    /**
     * Passed to Beauty().beauty with !!, so every beauty pass needs setFaceInfo to have run since
     * the last reset.
     */
    private var faceInfo: ByteArray? = null
    var useLocal = true
    /**
     * While true, renderSingle skips beauty; setProcessing sets it and reset clears it.
     */
    var isComapre = false
    /**
     * turing and turingBeauty also make renderSingle skip beauty; reset sets both back to false.
     */
    var turing = false
    var turingBeauty = false
    var oringinkey: String? = null
    var turnkey: String? = null
    var clothturinkey: String? = null  // 换衣 + turing
    var noclouthnoturnkey: String? = null
    var clouthkey: String? = null  // 换衣
    var weddingback_key: String? = null
    var weddingback_normal_key: String? = null
    var weddingorigin_key: String? = null
    var beauty_template: String? = null
    var firstbeauty_template: String? = null
    var figureback_key: String? = null
    var figureorigin_key: String? = null

    var change_face_model_key: String? = null  // 上传人像换脸
    var change_face_key: String? = null
    var change_face_model_key_similar: String? = null  // 上传人像相似度
    var change_face_model_list: MutableList<ChangeFaceModelResult> = ArrayList()  // 上传人像换脸list
    /**
     * Cleared by reset together with the other key and result collections below.
     */
    var change_face_list_key = HashMap<String,ChangeFaceModelBitmapResult>()
    var clouthBtmapResults: MutableList<ClouthBtmapResult> = ArrayList()
    var aigcKeyTuring = false  // aigc turing
    var aigcKey: String? = null  // aigc
    var aigcclouthKey: String? = null  // aigc换衣

    var aigcclouthBtmapResults: MutableList<ClouthBtmapResult> = ArrayList()

    /**
     * ImgKeyList, ImgBitmapList and ImgNewBitmapList are keyed by Int and are all emptied by
     * reset.
     */
    var ImgKeyList = HashMap<Int,String>()
    var ImgBitmapList = HashMap<Int,TuringBitmap>()
    var ImgNewBitmapList = HashMap<Int,TuringBitmap>()

    var gender :String ?= null

    /**
     * Built when the object is first initialized, so App.instance and its assets must be ready
     * before NewImages is first used. Only addPreviewWatermark draws with it, and it changes the
     * paint's colour on each call.
     */
    private val textPaint: Paint = Paint().also { p ->
        p.smoother()
        p.textAlign = Paint.Align.RIGHT
        p.textSize = 32f
        p.typeface = Typeface.createFromAsset(App.instance.assets, "fonts/Roboto-Medium.ttf")
    }

    var img_cut_url:Bitmap ?= null // 扣图
    var no_wm_origin_img_url:Bitmap ?= null
    var no_wm_img_url:Bitmap ?= null

    var preImageResult:ImageResult ?= null
    var preTuringImageResult:ImageResult ?= null
    var review_image_key: String? = null

    // ---------------------------------- 滤镜相关 ----------------------------------
    private fun applyBeauty(beautifyMap: Map<String, Int>, bitmap: Bitmap): Bitmap? {
        // The seven values go to FairLevel in the order leyelarge, reyelarge, mouthlarge,
        // skinwhite, skinsoft, coseye, facelift, and any key that is missing becomes 0.0. For
        // example, {"skinwhite": 3} gives 0.0 everywhere except the fourth argument, which is 3.0.
        val level = FairLevel(
            beautifyMap["leyelarge"]?.toDouble() ?: 0.0,
            beautifyMap["reyelarge"]?.toDouble() ?: 0.0,
            beautifyMap["mouthlarge"]?.toDouble() ?: 0.0,
            beautifyMap["skinwhite"]?.toDouble() ?: 0.0,
            beautifyMap["skinsoft"]?.toDouble() ?: 0.0,
            beautifyMap["coseye"]?.toDouble() ?: 0.0,
            beautifyMap["facelift"]?.toDouble() ?: 0.0
        )
        // When beauty throws, including when faceInfo was never set through setFaceInfo, the
        // exception is logged and passed on to the caller.
        var btm: Bitmap? = null
        try {
            Logger.debug(Beauty.BeautyVersion().toString())
            btm = Beauty().beauty(level, faceInfo!!, bitmap)
            Logger.debug(Beauty.BeautyVersion().toString())
        } catch (e: Exception) {
            Logger.debug(e.toString())
            throw e
        }
        // Callers apply !! to this result, so a null from the beauty call surfaces there as a
        // NullPointerException.
        return btm
    }

    /**
     * Writes the label into the bitmap itself, so the bitmap must be mutable. Because textPaint is
     * right-aligned, each x is where the text ends, measured from the right edge.
     */
    private fun addPreviewWatermark(bitmap: Bitmap) {
        val w = bitmap.width
        val h = bitmap.height
        Log.i("123", "${w}:${h}")
        val c = Canvas(bitmap)
        c.drawBitmap(bitmap, 0f, 0f, null)
        val paint = textPaint
        paint.color = Color.BLACK
        // The black copy sits one pixel right of and below the white one and shows as a shadow. On
        // a 600×800 bitmap, black is drawn at (569, 769) and white at (568, 768).
        c.drawText("预览图", w - 31f, h - 31f, paint)
        paint.color = Color.WHITE
        c.drawText("预览图", w - 32f, h - 32f, paint)
    }

    // 把 back 画到 dst（为空时新建同尺寸图）上，需要时再做美颜
    private fun drawWithBeauty(dst: Bitmap?, back: Bitmap, backdrop: Backdrop, needBeauty: Boolean = true): Bitmap {
        val w = back.width
        val h = back.height
        // A dst that is passed in is drawn into in place, so it must be mutable and at least
        // back's size to hold all of back.
        var result: Bitmap = dst ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint()
        paint.smoother()
        canvas.drawBitmap(back, 0f, 0f, paint)
        // When beauty runs, the result is the bitmap returned by applyBeauty, which need not be
        // the dst that was passed in.
        if (beautifyMap != null && needBeauty) {
            result = applyBeauty(beautifyMap!!, result)!!
        }
        return result
    }

    // ---------------------------------- 单张 ----------------------------------

    /**
     * 以 [back] 生成单张照片；[text] 不为空时在底部留出文字区域并居中绘制文字。
     * [backdrop] 为空时底色透明，没有 solidColor 时先画渐变底色。
     */
    fun renderSingle(
        bitmap: Bitmap?,
        back: Bitmap,
        backdrop: Backdrop?,
        beauty: Boolean = true,
        photoSpec: PhotoSpec? = null,
        text: String?,
        context: Context
    ): Bitmap {
        val w = back.width
        val h = back.height
        var textWordHeight = 0
        if(!text.isNullOrEmpty()){
            // The strip is sized in spec pixels and scaled to back's width, multiplying before the
            // integer divide. For a 300×400 spec the strip is 400/8 = 50, and with back 600 wide
            // that gives 50*600/300 = 100 rows. Non-empty text with a null photoSpec throws at the
            // !!.
            textWordHeight = photoSpec?.textAreaHeight!! * w / photoSpec.widthPx
        }
        // A supplied base is passed through PhotoComposer.resize with back's width and height,
        // then copied as a mutable ARGB_8888 bitmap so the Canvas below can draw into it. The
        // caller's bitmap is not drawn on.
        val bitmap1: Bitmap = if (bitmap == null) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        } else {
            PhotoComposer.resize(back.width, back.height, bitmap).copy(Bitmap.Config.ARGB_8888, true)
        }
        Log.i("JNI", "${w}:${h}")
        var tempBack = back
        // Every condition must hold. photoSpec.beautyDisabled is always null, so that clause never
        // blocks beauty, but a null photoSpec skips it.
        if (beautifyMap != null && beauty && photoSpec != null && (photoSpec.beautyDisabled == null || photoSpec.beautyDisabled == false) && !turing && !turingBeauty && !isComapre) {
            tempBack = applyBeauty(beautifyMap!!, tempBack)!!
        }

        val p = Paint()
        p.smoother()

        val canvas = Canvas(bitmap1)
        // Backdrop.solidColor always returns null, so any non-null backdrop gets a vertical
        // gradient from startColor at y = 0 to endColor at y = h, clamped outside that range. A
        // null backdrop clears the canvas to transparent.
        if (backdrop != null && backdrop.solidColor == null) {
            // 渐变：从图顶部色 → 底部色
            val grad = LinearGradient(
                0f, 0f, 0f, h.toFloat(),
                backdrop.startColor, backdrop.endColor, Shader.TileMode.CLAMP
            )
            val bgPaint = Paint()
            bgPaint.smoother()
            bgPaint.shader = grad
            canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), bgPaint)
        } else if (backdrop == null) {
            // 透明底：显式清空
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        }
        // 去掉文字区域后的 back 绘到目标位置
        if (w / h > 1) {
            val top = bitmap1.height / 2 - h / 2 * bitmap1.width / w
            val bottom = bitmap1.height / 2 + h / 2 * bitmap1.width / w
            val src = Rect(0, top, bitmap1.width, bottom)
            val dst = Rect(0, 0, w, h - textWordHeight)
            // Here the value named dst is the source rectangle: the top h − textWordHeight rows of
            // tempBack are stretched over all of bitmap1. With h = 800 and a 100-row strip, rows
            // 0–700 fill 800 rows, and the text step below squeezes them back into 700.
            if (bitmap1.width == w && bitmap1.height == h)
                canvas.drawBitmap(tempBack, dst, Rect(0, 0, w, h), p)
            else
                canvas.drawBitmap(tempBack, dst, src, p)
        } else {
            // When bitmap1 has back's size, left works out as 300 − 300*800/800 = 0 and right as
            // 600 for a 600×800 photo, so the band is the whole width.
            val left = bitmap1.width / 2 - w / 2 * bitmap1.height / h
            val right = bitmap1.width / 2 + w / 2 * bitmap1.height / h
            val src = Rect(left, 0, right, bitmap1.height)
            val dst = Rect(0, 0, w, h - textWordHeight)
            // Sizes always match when no base bitmap was given, because bitmap1 was then created
            // at w×h. Otherwise the same rows are drawn into the centred band.
            if (bitmap1.width == w && bitmap1.height == h)
                canvas.drawBitmap(tempBack, dst, Rect(0, 0, w, h), p)
            else
                canvas.drawBitmap(tempBack, dst, src, p)
        }

        // With text, the photo is moved onto a fresh bitmap of the same size, leaving the bottom
        // textWordHeight rows for the strip. bitmap1 is then dropped and the new bitmap is
        // returned.
        if(textWordHeight > 0){
            val resultPaint = Paint()
            resultPaint.smoother()
            val dstBitmap  = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val textCanvas = Canvas(dstBitmap)

            // 先画背景
            textCanvas.drawColor(Color.WHITE)
            textCanvas.drawBitmap(bitmap1, null, Rect(0, 0, w, h-textWordHeight), resultPaint)

            if(textWordHeight != 0){
                resultPaint.typeface = Typeface.createFromAsset(App.instance.assets, "fonts/Roboto-Medium.ttf")
                // Half the strip height in spec pixels, scaled like the strip. For a 300×400 spec
                // and w = 600, that is 400/16 = 25, then 25*600/300 = 50f.
                val fontSize = photoSpec?.fontSize?.toFloat()!! * w / photoSpec.widthPx

                resultPaint.textSize = fontSize
                resultPaint.textAlign = Paint.Align.CENTER
                val rect = resultPaint.getFontMetrics() // 取得 Paint 的 FontMetrics

                // 调整 y 保证在底部区域垂直居中
                val y = (h - textWordHeight / 2) + (rect.bottom - rect.top) / 2f - rect.bottom

                textCanvas.drawText(text!!, w / 2f, y, resultPaint)
            }
            return dstBitmap
        }

        return bitmap1
    }

    /**
     * 以 currentBack 生成单张；出错时返回规格尺寸的空白图。
     */
    fun buildSingle(bitmap: Bitmap?, backdrop: Backdrop?, photoSpec: PhotoSpec, text: String?): Bitmap {
        // Any exception, such as a null currentBack or a missing faceInfo while beauty runs,
        // becomes a blank transparent bitmap of the spec's pixel size, so a failure shows as an
        // empty photo.
        return try {
            renderSingle(bitmap, currentBack!!, backdrop, true, photoSpec, text, App.getInstance())
        }catch (e:Exception){
            return Bitmap.createBitmap(photoSpec.widthPx, photoSpec.heightPx, Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * Has no catch, so exceptions reach the caller; composeBackground depends on this.
     */
    fun buildSingleOnCurrent(bitmap: Bitmap?, backdrop: Backdrop?, photoSpec: PhotoSpec, text: String?): Bitmap {
        return renderSingle(bitmap, currentBack!!, backdrop, true, photoSpec, text, App.getInstance())
    }

    fun buildSingleWithBack(bitmap: Bitmap?, back: Bitmap, backdrop: Backdrop?, photoSpec: PhotoSpec, text: String?): Bitmap {
        return renderSingle(bitmap, back, backdrop, true, photoSpec, text, App.getInstance())
    }

    /**
     * figureBack is the base bitmap that back is laid over. When figureBack is null, renderSingle
     * starts from a blank bitmap.
     */
    fun buildFigureWithBack(back: Bitmap, backdrop: Backdrop?, photoSpec: PhotoSpec, text: String?): Bitmap {
        return renderSingle(figureBack, back, backdrop, true, photoSpec, text, App.getInstance())
    }

    /**
     * buildSingle never throws, so singlePreview can end up as the blank fallback bitmap, which
     * buildPaperPreviewFromSingle will then tile.
     */
    fun buildFigurePreview(backdrop: Backdrop?, photoSpec: PhotoSpec, text: String?): Bitmap {
        val bitmap = buildSingle(figureBack, backdrop, photoSpec, text)
        singlePreview = bitmap
        return bitmap
    }

    /**
     * Unlike buildFigurePreview, a failure here returns the blank bitmap without touching
     * singlePreview, which keeps its last good value.
     */
    fun buildFigurePreviewChecked(backdrop: Backdrop?, photoSpec: PhotoSpec, text: String?): Bitmap {
        val bitmap: Bitmap
        try {
            bitmap = buildSingleOnCurrent(figureBack, backdrop, photoSpec, text)
            singlePreview = bitmap
        } catch (e: Exception) {
            return Bitmap.createBitmap(photoSpec.widthPx, photoSpec.heightPx, Bitmap.Config.ARGB_8888)
        }
        return bitmap
    }

    /**
     * With no backdrop the photo sits on a transparent canvas. This uses buildSingle, which never
     * throws, so the catch here never runs.
     */
    fun buildFigurePreviewNoBackdrop(photoSpec: PhotoSpec, text: String?): Bitmap {
        val bitmap: Bitmap
        try {
            bitmap = buildSingle(figureBack, null, photoSpec, text)
            singlePreview = bitmap
        } catch (e: Exception) {
            return Bitmap.createBitmap(photoSpec.widthPx, photoSpec.heightPx, Bitmap.Config.ARGB_8888)
        }
        return bitmap
    }

    // ---------------------------------- 拼版 ----------------------------------

    private fun drawPaperCutLines(
        paper: PhotoPaper,
        canvas: Canvas,
        w: Int, // 图片宽度
        h: Int, // 图片高度
        p: Paint
    ) {
        // For each slot this draws full-length lines across the sheet at the slot's top and left
        // edges, then at its far edges. For a slot at (100, 50) holding a 300×400 photo at
        // rotation 0, lines fall at y = 50, x = 100, x = 400 and y = 450. When slots is null,
        // nothing is drawn.
        paper.slots?.forEach { slot ->
            val leftPx = slot.x
            val topPx = slot.y
            canvas.drawLine(
                0f,
                topPx.toFloat(),
                paper.width.toFloat(),
                topPx.toFloat(),
                p
            )
            canvas.drawLine(
                leftPx.toFloat(),
                0f,
                leftPx.toFloat(),
                paper.height.toFloat(),
                p
            )
            when (slot.rotation) {
                // A quarter-turned photo is h wide and w tall on the sheet, so the far edges swap.
                // The same 300×400 photo at 90 gives lines at x = 500 and y = 350. Rotations
                // outside the listed values get only the top and left lines.
                90,  270 -> {
                    canvas.drawLine(
                            leftPx.toFloat() + h,
                            0f,
                            leftPx.toFloat() + h,
                            paper.height.toFloat(),
                            p
                    )
                    canvas.drawLine( // 横着切
                            0f,
                            topPx.toFloat() + w,
                            paper.width.toFloat(),
                            topPx.toFloat() + w,
                            p
                    )
                }
                0, 180, 360 -> {
                    canvas.drawLine(
                            leftPx.toFloat() + w,
                            0f,
                            leftPx.toFloat() + w,
                            paper.height.toFloat(),
                            p
                    )
                    canvas.drawLine( // 横着切
                            0f,
                            topPx.toFloat() + h,
                            paper.width.toFloat(),
                            topPx.toFloat() + h,
                            p
                    )
                }
            }
        }
    }

    // 拼图
    private fun tileBitmapIntoSlots(
        bitmap: Bitmap,
        paper: PhotoPaper,
        canvas: Canvas,
        p: Paint
    ) {
        // tx and ty are the photo's centre. Rotation happens about that centre, and the rotated
        // result is then shifted back to non-negative x before it is moved to the slot.
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        val tx = w / 2f
        val ty = h / 2f
        var x = 0f
        var y = 0f
        val dst = RectF()
        val matrix = Matrix()
        paper.slots?.forEach { slot ->
            matrix.reset()
            val pointArray = floatArrayOf(
                0f, 0f, w, 0f,
                0f, h, w, h
            )
            dst.apply {
                left = 0f
                top = 0f
                right = w
                bottom = h
            }
            // Each slot gets an 8-pixel margin on every side: a 300×400 photo gives a 316×416
            // rectangle. It is mapped through the same matrix and filled with the caller's paint
            // (white in layoutPaper) before the photo, so it wipes the cut lines around each tile.
            dst.inset(-8f, -8f) // 必须放大边界否则旋转后才能完全
            matrix.postTranslate(-tx, -ty) // 最先处理，相当于中心点（活动中心点）移动现中心
            matrix.postRotate(-slot.rotation.toFloat()) // 中心点（活动中心点）移动现中心后就可以放心旋转
            matrix.mapPoints(pointArray) // 在旋转后使用结果点阵
            var minX = Float.MAX_VALUE // 为了以新坐标系的最小值为基准点
            var minY = Float.MIN_VALUE
            pointArray.forEachIndexed() { index, float ->
                if (index % 2 == 0) {
                    minX = min(float, minX)
                } else {
                    minY = min(float, minY)
                }
            }
            // minX is the leftmost rotated corner. For 300×400 turned by −90°, the corners map to
            // x = ±200, so x = 200 moves the 400-wide result to start at 0 before the slot offset
            // is added.
            x = -minX; y = -minY
            matrix.postTranslate(x, y) // 以最小坐标为原点
            matrix.postTranslate(slot.x, slot.y)
            matrix.mapRect(dst)
            canvas.drawRect(dst, p)
            // Drawn after the margin rectangle with the same matrix, so the photo lands centred
            // inside its white border.
            canvas.drawBitmap(bitmap, matrix, p)
        }
    }

    private fun layoutPaper(
        target: Bitmap?,
        photoSpec: PhotoSpec,
        bitmap: Bitmap,
        text: String? = "请使用六寸或明信片尺寸相纸冲印"
    ): Bitmap {
        // Tiling runs only when one photo covers at most 85% of the paper's area. On a 1200×1800
        // sheet the limit is 1,836,000 pixels, so a 300×400 photo (120,000) is tiled; larger
        // photos get only a centred notice in 120px text.
        val paper = photoSpec.paper
        val paperW = paper.width
        val paperH = paper.height
        // A reused target is cleared to white and must be mutable; it should also have the paper's
        // size, since only the paper size is used to lay out the sheet.
        val dst = target ?: Bitmap.createBitmap(paperW, paperH, Bitmap.Config.ARGB_8888)
        val c = Canvas(dst)
        c.drawColor(Color.WHITE)
        val pw = bitmap.width
        val ph = bitmap.height
        val paint = Paint()
        paint.smoother()
        if (pw * ph <= paperW * 0.85 * paperH) {
            paint.color = Color.rgb(66, 66, 66)
            paint.strokeWidth = 3f
            paint.style = Paint.Style.FILL
            // Lines are drawn first so that the white margins of the tiles cover them inside each
            // slot, leaving only the gaps between photos marked.
            drawPaperCutLines(paper, c, pw, ph, paint)
            paint.color = Color.WHITE
            tileBitmapIntoSlots(bitmap, paper, c, paint)

            // 绘画文本
            paint.color = Color.BLACK
            paint.textSize = 40F
            // fontMetricsInt.top is negative, so subtracting it puts the top of the text near y =
            // 1120. A null text draws nothing visible.
            c.drawText(text?:"", 100F, 1120F - paint.fontMetricsInt.top, paint)

        } else {
            paint.textAlign = Paint.Align.CENTER
            paint.color = Color.BLACK
            paint.textSize = 120F
            c.drawText("该规格不提供自动排版", c.width / 2F, c.height / 2F, paint)
        }
        return dst
    }

    /**
     * On failure the blank spec-size bitmap is returned, and singleForSaveWithText keeps its
     * previous value, or stays null if it was never set.
     */
    fun buildSingleForSave(photoSpec: PhotoSpec, backdrop: Backdrop, text: String?): Bitmap {
        val bitmap: Bitmap
        try {
            // Rendered with the same beauty and text strip as the preview. The text then drawn by
            // composeSingleWithText is always "".
            singleForSave = renderSingle(singleForSave, currentBack!!, backdrop, true, photoSpec, text, App.getInstance())
            bitmap = PhotoComposer.composeSingle(
                singleForSaveWithText,
                App.getInstance(),
                photoSpec,
                singleForSave!!,
                ""
            )
            // Kept for buildPaperForSave, which reads it with !!, so this function must succeed at
            // least once before that call.
            singleForSaveWithText = bitmap
        }catch (e:Exception){
            return Bitmap.createBitmap(photoSpec.widthPx, photoSpec.heightPx, Bitmap.Config.ARGB_8888)
        }
        return bitmap
    }

    /**
     * currentBack is resized to width×height and placed by composeToSize. photoSpec only sizes the
     * fallback bitmap returned on failure.
     */
    fun buildSingleResized(bitmap: Bitmap?, backdrop: Backdrop?, width: Int, height: Int, photoSpec: PhotoSpec, text: String?): Bitmap {
        return try {
            val r = PhotoComposer.resize(width, height, currentBack!!)
            composeToSize(bitmap, r, width, height, backdrop)
        }catch (e:Exception){
            return Bitmap.createBitmap(photoSpec.widthPx, photoSpec.heightPx, Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * Like buildSingleResized, but composeResized sizes a new canvas from the resized photo
     * instead of from width and height.
     */
    fun buildSingleWithSize(bitmap: Bitmap?, backdrop: Backdrop?, width: Int, height: Int, photoSpec: PhotoSpec, text: String?): Bitmap {
        return try {
            val r = PhotoComposer.resize(width, height, currentBack!!)
            composeResized(bitmap,r,backdrop)
        } catch (e: Exception) {
            return Bitmap.createBitmap(photoSpec.widthPx, photoSpec.heightPx, Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * Always draws onto a new bitmap and uses layoutPaper's default hint line.
     */
    fun buildPaperPreview(photoSpec: PhotoSpec, bitmap: Bitmap): Bitmap {
        paperPreview = layoutPaper(null, photoSpec, bitmap)
        return paperPreview!!
    }

    fun buildPaperForSave(photoSpec: PhotoSpec, text: String? = null): Bitmap {
        // Reuses paperForSave as the target once it exists. An explicit null text overrides
        // layoutPaper's default, so the default call prints no hint line at all.
        paperForSave = layoutPaper(paperForSave, photoSpec, singleForSaveWithText!!, text)
        return paperForSave!!
    }

    fun buildPaperPreviewFromSingle(photoSpec: PhotoSpec): Bitmap {
        return try {
            // Wraps singlePreview with PhotoComposer.composeSingle and no text, then tiles the
            // result. A missing singlePreview throws inside the try and returns a blank bitmap of
            // the spec's size, not the paper's size.
            paperPreview = layoutPaper(
                null, photoSpec, PhotoComposer.composeSingle(
                    null,
                    App.getInstance(),
                    photoSpec,
                    singlePreview!!,
                    ""
                )
            )
            return paperPreview!!
        }catch (e:Exception) {
            return Bitmap.createBitmap(photoSpec.widthPx, photoSpec.heightPx, Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * Drops the clothed photo and points currentBack back at originBack.
     */
    fun clearSuited() {
        suitedBack = null
        setIsCurrentRaw(false)
    }

    fun setIsCurrentRaw(isSuited: Boolean) {
        // Passing true when suitedBack is null leaves currentBack null.
        currentBack = if (isSuited) suitedBack else originBack
    }

    fun switchTurnBack(enabled: Boolean) {
        // These switches do not check the variant, so enabling a missing one sets currentBack to
        // null; setRefined and setRefinedSuit guard against that.
        currentBack = if (enabled) turnBack else originBack
    }

    fun switchClouthTurinBack(enabled: Boolean) {
        currentBack = if (enabled) clouthTurinBitmap else originBack
    }
    
    /**
     * Some fields are left as they are: aigcBack, the four wedding bitmaps and Weddingsuited,
     * beautifiedBack, currentBitmap, lastCutId, Aibitmaps, change_face_model_list and
     * change_face_model_key_similar.
     */
    fun reset() {
        // 底图
        origin = null
        // Clearing mask makes the next getOrCreateMask copy the new currentBack.
        mask = null
        originBack = null
        watermaskBitmap = null
        suitedBack = null
        turnBack = null
        currentBack = null
        clouthTurinBitmap = null
        preViewBitmap = null
        aigcBitmap = null
        // 预览
        singlePreview = null
        singlePreviewWithText = null
        singleForSave = null
        singleForSaveWithText = null
        paperForSave = null
        paperPreview = null
        // 美化
        beautifyMap = null
        change_face_list_key.clear()
        change_face_model_key  = null // 上传人像换脸
        change_face_key  = null
        aigcKey = null
        aigcKeyTuring = false
        maskBytes = null
        faceBytes = null
        beautifiedBytes = null
        faceInfo = null
        suited = false
        figureback_key = null
        // useLocal goes back to true, not false, unlike the other flags.
        useLocal = true
        turing = false
        turnBack = null
        clouthTurinBitmap = null
        oringinkey = null
        turnkey = null
        clothturinkey = null
        clouthkey = null
        noclouthnoturnkey = null
        preViewBitmap = null
        turingBeauty = false
        weddingback_key = null
        weddingback_normal_key = null
        watermaskBitmap = null
        weddingMask = null
        weddingorigin_key = null
        figureorigin_key = null
        figureBack = null
        figureMask = null
        beauty_template = null
        firstbeauty_template = null
        review_image_key = null
        currentAIBitmap = null

        clouthBtmapResults.clear()

        aigcclouthKey = null
        aigcclouthBtmapResults.clear()
        aigcclouthBitmap = null
        ImgKeyList.clear()
        ImgBitmapList.clear()
        ImgNewBitmapList.clear()
        gender = null
        isComapre = false
        img_cut_url = null
        no_wm_img_url = null
        no_wm_origin_img_url = null
        preImageResult = null
        preTuringImageResult = null
    }

    // ---------------------------------- Getters / setters ----------------------------------

    fun setOriginBackAndCurrent(bitmap: Bitmap) {
        // Makes the new original the rendered photo as well; setOriginBack below leaves
        // currentBack as it is.
        originBack = bitmap
        currentBack = bitmap
    }

    fun setOriginBack(originBack: Bitmap) {
        NewImages.originBack = originBack
    }

    fun getOriginBack(): Bitmap? {
        return originBack
    }

    fun setAigcBackAndCurrent(bitmap: Bitmap) {
        // The photo is stored and also becomes the one rendered.
        aigcBack = bitmap
        currentBack = bitmap
    }

    fun setAigcClouthBitmapAndCurrent(bitmap: Bitmap) {
        aigcclouthBitmap = bitmap
        currentBack = bitmap
    }

    fun setClouthTurinBitmap(bitmap: Bitmap?) {
        // A null clears the stored variant but leaves currentBack pointing at whatever it held;
        // only a non-null bitmap becomes current. setTurnBack and setSuitedBack behave the same
        // way.
        clouthTurinBitmap = bitmap
        bitmap?.let {
            currentBack = bitmap
        }

    }

    fun getClouthTurinBitmap(): Bitmap? {
        return clouthTurinBitmap
    }

    fun setTurnBack(bitmap: Bitmap?) {
        turnBack = bitmap
        bitmap?.let {
            currentBack = bitmap
        }

    }

    fun getTurnBack(): Bitmap? {
        return turnBack
    }

    fun setSuitedBack(bitmap: Bitmap?) {
        suitedBack = bitmap
        bitmap?.let {
            currentBack = bitmap
        }
    }

    fun getSuitedBack(): Bitmap? {
        return suitedBack
    }

    fun hasSuitedBack(): Boolean {
        return suitedBack != null
    }

    fun setSuited(isSuited: Boolean) {
        // Only records the flag; which photo is rendered is chosen by setIsCurrentRaw.
        suited = isSuited
    }

    fun isSuited(): Boolean {
        return suited
    }

    fun setCurrentBack(bitmap: Bitmap) {
        currentBack = bitmap
    }

    fun getCurrentBack(): Bitmap? {
        return currentBack
    }

    fun getSinglePreview(): Bitmap? {
        return singlePreview
    }

    // ------------------------------ 精修对比 (TuringComparePreviewActivity) ------------------------------

    /** The id of the last refined cut-out; its mask is kept on the server under maskKey(). */
    private var lastCutId: String? = null

    /** Keys of the refined cut-outs: plain (turnkey) and clothed (clothturinkey). */
    fun setImageKey(key: String?) {
        turnkey = key
    }

    fun setClothedImageKey(key: String?) {
        clothturinkey = key
    }

    fun refinedKey(): String? = turnkey

    fun refinedSuitKey(): String? = clothturinkey

    fun setCutId(id: String?) {
        lastCutId = id
    }

    /**
     * For id "42" this gives "cuts/42-mask.png"; a null id gives null.
     */
    fun maskKey(): String? = lastCutId?.let { "cuts/$it-mask.png" }

    /** The photo the zoomed preview (ScalePreviewActivity) shows, without the preview watermark. */
    fun setPreviewBitmap(bitmap: Bitmap?) {
        preViewBitmap = bitmap
    }

    /**
     * Returns preViewBitmap, which setPreviewBitmap sets, not the no_wm_img_url field.
     */
    fun getNoWmImgUrl(): Bitmap? = preViewBitmap

    /**
     * Same test as hasSuitedBack.
     */
    fun hasClothed(): Boolean = suitedBack != null

    fun originalImage(): Bitmap? = originBack

    fun setActiveImage(bitmap: Bitmap?) {
        currentBack = bitmap
    }

    fun currentBitmap(): Bitmap? = currentBack

    /** Renders from the clothed photo (true) or the plain one. */
    fun setUseSuit(enabled: Boolean) = setIsCurrentRaw(enabled)

    /** Renders from the refined photo, plain or clothed, once there is one; false goes back to the plain photo. */
    fun setRefined(enabled: Boolean) {
        // switchTurnBack(true) with no turnBack would make currentBack null, so enabling is
        // ignored until a refined photo exists, while disabling always returns to originBack.
        if (!enabled || turnBack != null) switchTurnBack(enabled)
    }

    fun setRefinedSuit(enabled: Boolean) {
        // Same guard for the clothed refined photo.
        if (!enabled || clouthTurinBitmap != null) switchClouthTurinBack(enabled)
    }

    /**
     * A non-null bitmap is stored and made current in one call.
     */
    fun setRefinedBitmap(bitmap: Bitmap?) = setTurnBack(bitmap)

    fun setRefinedSuitBitmap(bitmap: Bitmap?) = setClouthTurinBitmap(bitmap)

    /** While a refined photo is composed, beauty is left out (isComapre). */
    fun setProcessing(processing: Boolean) {
        isComapre = processing
    }

    fun setTuringMode(enabled: Boolean) {
        // While true, renderSingle skips beauty; reset clears it.
        turing = enabled
    }

    /** The current photo on the backdrop at the spec's size; throws when there is no photo. */
    fun composeBackground(backdrop: Backdrop, photoSpec: PhotoSpec, text: String?): Bitmap =
        buildSingleOnCurrent(null, backdrop, photoSpec, text)

    /** A refined cut-out on the backdrop. */
    fun composeTuring(bitmap: Bitmap, backdrop: Backdrop, photoSpec: PhotoSpec, text: String?): Bitmap =
        buildSingleWithBack(null, bitmap, backdrop, photoSpec, text)

    fun setWatermaskBitmap(water: Bitmap) {
        watermaskBitmap = water
    }

    fun getWatermaskBitmap(): Bitmap? {
        return watermaskBitmap
    }

    fun setFigureBack(bitmap: Bitmap?) {
        // The base bitmap that buildFigureWithBack and the buildFigurePreview functions lay photos
        // over.
        figureBack = bitmap
    }

    fun getFigureBack(): Bitmap? {
        return figureBack
    }

    fun setFigureMask(maskBitmap: Bitmap) {
        figureMask = maskBitmap
    }

    fun getFigureMask(): Bitmap? {
        return figureMask
    }

    fun setWeddingbeautyBack(bitmap: Bitmap) {
        WeddingbeautyBack = bitmap
    }

    fun getWeddingbeautyBack(): Bitmap? {
        return WeddingbeautyBack
    }

    fun setWeddingSourceBack(bitmap: Bitmap) {
        WeddingSourceBack = bitmap
    }

    fun getWeddingSourceBack(): Bitmap? {
        return WeddingSourceBack
    }

    fun setWeddingSourceMask(bitmap: Bitmap) {
        WeddingSourceMask = bitmap
    }

    fun getWeddingSourceMask(): Bitmap? {
        return WeddingSourceMask
    }

    fun setWeddingbeautyMask(bitmap: Bitmap) {
        WeddingbeautyMask = bitmap
    }

    fun getWeddingbeautyMask(): Bitmap? {
        return WeddingbeautyMask
    }

    fun setWeddingSuited(isSuited: Boolean) {
        // currentBack follows the flag, becoming null if the chosen wedding photo was never
        // stored.
        Weddingsuited = isSuited
        currentBack = if (isSuited){
            WeddingbeautyBack
        }else{
            WeddingSourceBack
        }
    }

    fun isWeddingSuited(): Boolean {
        return Weddingsuited
    }

    fun updateBeautifyMap(map: Map<String, Int>?) {
        // A null map turns the beauty pass off in renderSingle and drawWithBeauty.
        beautifyMap = map
    }

    fun setFaceInfo(decode: ByteArray) {
        // Needed before any render that runs beauty, since applyBeauty reads faceInfo with !!.
        faceInfo = decode
    }

    // ---------------------------------- Mask helpers ----------------------------------

    fun getOrCreateMask(): Bitmap {
        // With no current photo a placeholder comes back, and nothing is cached.
        if (currentBack == null) return PhotoComposer.placeholder()
        // The first call copies currentBack into an ALPHA_8 bitmap and caches it. Later calls
        // return that cache even after currentBack changes, until reset clears it.
        return mask ?: currentBack!!.copy(Bitmap.Config.ALPHA_8, true).also { mask = it }
    }

    private fun extractFaceAndMask(bitmap: Bitmap) {
        // Expects four bytes per pixel. The third byte of each pixel goes first in faceBytes, the
        // first byte last, and the fourth byte into maskBytes. Pixel bytes [10, 20, 30, 255]
        // become faceBytes 30, 20, 10 and mask 255.
        val bf = ByteBuffer.allocate(bitmap.byteCount)
        bitmap.copyPixelsToBuffer(bf)
        val b = bf.array()
        var index = 0

        // 仅同 h w 时复用，否则重新分
        val maskNum = b.size / 4
        // Reused only when the pixel count matches. A 100×100 bitmap needs 30,000 face bytes and
        // 10,000 mask bytes.
        faceBytes = if (faceBytes != null && faceBytes!!.size == maskNum * 3) faceBytes!! else ByteArray(
            maskNum * 3
        )
        maskBytes = if (maskBytes != null && maskBytes!!.size == maskNum) maskBytes!! else ByteArray(
            maskNum
        )
        while (index < b.size / 4) {
            val byte1 = b[index * 4 + 0]
            val byte2 = b[index * 4 + 1]
            val byte3 = b[index * 4 + 2]
            val byte4 = b[index * 4 + 3]

            val alpha = byte4

            // rgbA
            val red = byte3
            val green = byte2
            val blue = byte1

            faceBytes!![index * 3 + 0] = red
            faceBytes!![index * 3 + 1] = green
            faceBytes!![index * 3 + 2] = blue
            maskBytes!![index] = alpha

            index += 1
        }
    }

    /**
     * Reverses extractFaceAndMask, so both faceBytes and maskBytes must already be filled. Face
     * bytes 30, 20, 10 and mask 255 give back 10, 20, 30, 255.
     */
    private fun buildBeautifiedBytes() {
        var index = 0
        var bitIndex = 0

        // 仅同 h w 时复用，否则重新分
        val maskNum = faceBytes!!.size / 3 * 4

        beautifiedBytes = if (beautifiedBytes != null && beautifiedBytes!!.size == maskNum) {
            beautifiedBytes!!
        } else {
            ByteArray(maskNum)
        }

        while (index < faceBytes!!.size / 3) {
            val alpha = maskBytes!![index]
            val R = faceBytes!![index * 3 + 0]
            val G = faceBytes!![index * 3 + 1]
            val B = faceBytes!![index * 3 + 2]

            // rgba
            val B1 = R
            val G1 = G
            val R1 = B
            val A1 = alpha

            // rgb A
            beautifiedBytes!![bitIndex + 0] = R1
            beautifiedBytes!![bitIndex + 1] = G1
            beautifiedBytes!![bitIndex + 2] = B1
            beautifiedBytes!![bitIndex + 3] = A1

            index += 1
            bitIndex += 4
        }
    }

    /**
     * Draws [back] onto a copy of [bitmap], or onto a new bitmap of [back]'s size when [bitmap] is null.
     * When [backdrop] has no solid color, a vertical gradient from its start to its end color is drawn first.
     */
    fun composeResized(bitmap: Bitmap?, back: Bitmap, backdrop: Backdrop?, beauty: Boolean = true): Bitmap {
        val mask = back
        val w = mask.width
        val h = mask.height
        val bitmapRet: Bitmap = if (bitmap == null) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        } else {
            // A supplied base is copied, so the caller's bitmap is not drawn on.
            bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
        val canvas = Canvas(bitmapRet)
        // solidColor is always null, so this branch always runs. A null backdrop then reaches
        // backdrop!! and throws NullPointerException, which buildSingleWithSize turns into its
        // blank fallback.
        if (backdrop?.solidColor == null) {
            val gradient = LinearGradient(
                0f, 0f, 0f, h.toFloat(),
                backdrop!!.startColor, backdrop.endColor, Shader.TileMode.CLAMP
            )
            val p = Paint()
            p.smoother()
            p.shader = gradient
            canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), p)
        }
        val p = Paint()
        p.smoother()
        if (w / h > 1) {
            val top = bitmapRet.height / 2 - h / 2 * bitmapRet.width / w
            val bottom = bitmapRet.height / 2 + h / 2 * bitmapRet.width / w
            val src = Rect(0, top, bitmapRet.width, bottom)
            val dst = Rect(0, 0, mask.width, mask.height)
            // When the canvas has back's size, back is drawn one to one over the whole canvas.
            if (bitmapRet.width == w && bitmapRet.height == h)
                canvas.drawBitmap(back, dst, Rect(0, 0, w, h), p)
            else
                canvas.drawBitmap(back, dst, src, p)
        } else {
            val left = bitmapRet.width / 2 - w / 2 * bitmapRet.height / h
            val right = bitmapRet.width / 2 + w / 2 * bitmapRet.height / h
            val src = Rect(left, 0, right, bitmapRet.height)
            val dst = Rect(0, 0, mask.width, mask.height)
            if (bitmapRet.width == w && bitmapRet.height == h)
                canvas.drawBitmap(back, dst, Rect(0, 0, w, h), p)
            else
                canvas.drawBitmap(back, dst, src, p)
        }
        return bitmapRet
    }

    /**
     * Same as [composeResized], but a missing [bitmap] is created with [newwidth] × [newheight].
     */
    fun composeToSize(bitmap: Bitmap?, back: Bitmap, newwidth: Int, newheight: Int, backdrop: Backdrop?, beauty: Boolean = true): Bitmap {
        // Unlike composeResized, the gradient and the fit use back's size while the canvas may be
        // newwidth×newheight. buildSingleResized resizes back to the same width and height first,
        // so the sizes match there.
        val w = back.width
        val h = back.height
        val bitmapRet: Bitmap = if (bitmap == null) {
            Bitmap.createBitmap(newwidth, newheight, Bitmap.Config.ARGB_8888)
        } else {
            bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
        val canvas = Canvas(bitmapRet)
        if (backdrop?.solidColor == null) {
            val gradient = LinearGradient(
                0f, 0f, 0f, h.toFloat(),
                backdrop!!.startColor, backdrop.endColor, Shader.TileMode.CLAMP
            )
            val p = Paint()
            p.smoother()
            p.shader = gradient
            canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), p)
        }
        val p = Paint()
        p.smoother()
        if (w / h > 1) {
            val top = bitmapRet.height / 2 - h / 2 * bitmapRet.width / w
            val bottom = bitmapRet.height / 2 + h / 2 * bitmapRet.width / w
            val src = Rect(0, top, bitmapRet.width, bottom)
            val dst = Rect(0, 0, back.width, back.height)
            // Equal sizes give a one-to-one copy; otherwise back is drawn into the band centred on
            // the canvas.
            if (bitmapRet.width == w && bitmapRet.height == h)
                canvas.drawBitmap(back, dst, Rect(0, 0, w, h), p)
            else
                canvas.drawBitmap(back, dst, src, p)
        } else {
            val left = bitmapRet.width / 2 - w / 2 * bitmapRet.height / h
            val right = bitmapRet.width / 2 + w / 2 * bitmapRet.height / h
            val src = Rect(left, 0, right, bitmapRet.height)
            val dst = Rect(0, 0, back.width, back.height)
            if (bitmapRet.width == w && bitmapRet.height == h)
                canvas.drawBitmap(back, dst, Rect(0, 0, w, h), p)
            else
                canvas.drawBitmap(back, dst, src, p)
        }
        return bitmapRet
    }
}

/** The strip at the photo's foot that holds the text: an eighth of its height. */
private val PhotoSpec.textAreaHeight: Int get() = heightPx / 8

/** The text's size at the spec's pixel size: half the strip. */
private val PhotoSpec.fontSize: Int get() = heightPx / 16

/** No spec turns beauty off. */
private val PhotoSpec.beautyDisabled: Boolean? get() = null

/** A backdrop is a gradient (startColor to endColor); none is a flat colour left unpainted. */
private val Backdrop.solidColor: Int? get() = null

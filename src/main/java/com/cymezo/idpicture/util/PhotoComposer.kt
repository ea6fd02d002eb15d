package com.cymezo.idpicture.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.media.ExifInterface
import android.media.MediaScannerConnection
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.config.AppConfig
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Bitmap steps of making an ID photo: decoding and rotating the chosen picture, putting the cut-out
 * person on a backdrop, scaling to the spec with its text line, size checks and saving.
 */
object PhotoComposer {

    val instance: PhotoComposer
        get() = this

    /**
     * Stands in for a bitmap that does not exist yet.
     */
    fun placeholder(): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    /**
     * Decodes at the smallest power-of-two reduction that still covers the requested size.
     */
    fun decodeSampledBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        var sampleSize = 1
        while (reqWidth > 0 && reqHeight > 0
            && options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * Without a size the picture is decoded whole.
     */
    fun compose(path: String, width: Int?, height: Int?): Bitmap =
        decodeSampledBitmap(path, width ?: 0, height ?: 0) ?: throw IOException("cannot decode $path")

    /**
     * Turns the bitmap upright as the file's EXIF orientation says.
     */
    fun rotateByExif(path: String, bitmap: Bitmap): Bitmap {
        val degrees = try {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        } catch (e: IOException) {
            0f
        }
        if (degrees == 0f) return bitmap
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun resize(width: Int, height: Int, bitmap: Bitmap): Bitmap =
        Bitmap.createScaledBitmap(bitmap, width, height, true)

    /**
     * The photo scaled to the spec's pixel size.
     */
    fun compose(bitmap: Bitmap, spec: PhotoSpec): Bitmap = resize(spec.widthPx, spec.heightPx, bitmap)

    /**
     * Whether the photo saved as JPEG falls within the spec's file size range; a missing bound does
     * not limit.
     */
    fun checkSize(bitmap: Bitmap, minKb: Int?, maxKb: Int?): Boolean {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val kb = stream.size() / 1024
        return (minKb == null || kb >= minKb) && (maxKb == null || kb <= maxKb)
    }

    /**
     * The cut-out person (source, kept where mask is opaque) over the backdrop's vertical gradient,
     * drawn into target when given.
     */
    fun composeBackdrop(target: Bitmap?, source: Bitmap, mask: Bitmap, backdrop: Backdrop): Bitmap {
        val width = source.width
        val height = source.height
        val result = target ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint().apply { smoother() }
        paint.shader = LinearGradient(0f, 0f, 0f, height.toFloat(), backdrop.startColor, backdrop.endColor, Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        val person = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val personCanvas = Canvas(person)
        val personPaint = Paint().apply { smoother() }
        personCanvas.drawBitmap(source, 0f, 0f, personPaint)
        personPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        personCanvas.drawBitmap(Bitmap.createScaledBitmap(mask, width, height, true), 0f, 0f, personPaint)
        canvas.drawBitmap(person, 0f, 0f, Paint().apply { smoother() })
        return result
    }

    /**
     * The photo at the spec's pixel size with the text (if any) on a line at its foot.
     */
    fun composeSpec(target: Bitmap?, context: Context, spec: PhotoSpec, image: Bitmap, text: String?): Bitmap {
        val width = if (spec.widthPx > 0) spec.widthPx else image.width
        val height = if (spec.heightPx > 0) spec.heightPx else image.height
        val result = target ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint().apply { smoother() }
        canvas.drawBitmap(image, null, android.graphics.Rect(0, 0, result.width, result.height), paint)
        if (!text.isNullOrBlank()) {
            paint.color = Color.BLACK
            paint.textAlign = Paint.Align.CENTER
            paint.textSize = result.height / 16f
            canvas.drawText(text, result.width / 2f, result.height - paint.textSize / 2, paint)
        }
        return result
    }

    fun compose(target: Bitmap?, context: Context, spec: PhotoSpec, image: Bitmap, text: String?): Bitmap =
        composeSpec(target, context, spec, image, text)

    fun composeSingle(target: Bitmap?, context: Context, spec: PhotoSpec, image: Bitmap, text: String?): Bitmap =
        composeSpec(target, context, spec, image, text)

    fun saveBitmap(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat): File {
        FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        return file
    }

    fun saveJpeg(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat): File = saveBitmap(bitmap, file, format)

    /**
     * Saves the photo at width × height as JPEG in dir.
     */
    fun savePhoto(bitmap: Bitmap, dir: File, name: String, width: Int, height: Int, color: Int): File {
        val sized = if (bitmap.width == width && bitmap.height == height || width <= 0 || height <= 0) bitmap
        else resize(width, height, bitmap)
        return saveBitmap(sized, File(dir, name), Bitmap.CompressFormat.JPEG)
    }

    fun scanFile(file: File, context: Context) {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }

    /**
     * Keeps a copy of the original picture in the app's picture folder.
     */
    fun saveOriginal(path: String?, context: Context) {
        if (path == null) return
        val source = File(path)
        if (!source.exists()) return
        val dir = File(AppConfig.APP_PICTURE_DIR)
        FileHelper.createDirectory(dir)
        val copy = File(dir, source.name)
        FileHelper.copyFile(source, copy)
        scanFile(copy, context)
    }

    fun deleteOriginal(context: Context, path: String) {
        val file = File(path)
        if (file.delete()) scanFile(file, context)
    }
}

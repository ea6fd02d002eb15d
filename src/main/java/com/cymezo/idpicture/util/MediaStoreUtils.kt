/*
 * Saves images into the shared Pictures collection, choosing by API level: from Android Q a
 * MediaStore row is inserted with a RELATIVE_PATH and its output stream is written, while older
 * releases write a file under the public directory and broadcast a media-scanner request. For JPEG
 * output, saveBitmapInternal can search a compression quality that fits a size cap, stamps a DPI
 * into the header with setJpegDpi, and pads the file up to a minimum size. For PNG output it
 * writes the bitmap first. A background coroutine then re-reads that file chunk by chunk through
 * savePngFileToMediaStore into a second row with density chunks added, and deletes the first file.
 * Other helpers look up DATA paths, delete images (asking the user for consent on Q+), and split
 * or merge an alpha plane. The object keeps no state; 10086 is the request code in both the
 * permission request and the delete-consent intent.
 */
package com.cymezo.idpicture.util

import android.Manifest
import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.zip.CRC32

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Stateless singleton, so every method can be called from any thread; only saveBitmapInternal
 * starts work of its own, in GlobalScope.
 */
object MediaStoreUtils {

    /**
     * Binary search over JPEG quality 1..100 for the point where the compressed size crosses
     * needSize kilobytes, using baos as scratch space; the caller still steps down from the
     * result, because the search can end one step above the limit.
     */
    private fun findQuality(
        bitmap: Bitmap,
        needSize: Int,
        baos: ByteArrayOutputStream
    ): Int {
        // The search range is inclusive; the loop stops as soon as the bounds meet or cross.
        var low = 1
        var high = 100
        while (high > low) {
            val mid = (low + high) / 2
            // compress appends to the stream, so without this reset each size would include every
            // earlier trial.
            baos.reset()
            val currentSize = compressedSizeKb(bitmap, baos, mid)

            // Sizes below the cap move the lower bound up and all others move the upper bound
            // down; for example, with low 1 and high 100, a size of 120 kB at mid 50 against
            // needSize 100 sets high to 49.
            if (currentSize < needSize) low = mid + 1 else high = mid - 1

            LogUtil.debug("quality: $mid size: $currentSize")
        }
        // The midpoint of the final bounds; for low 48 and high 47 this gives 47. That quality is
        // not guaranteed to be under needSize.
        return (low + high) / 2
    }
    /**
     * Below Q, this only requests READ_EXTERNAL_STORAGE if it is missing and returns; the grant
     * arrives later in the activity's permission callback.
     */
    fun checkStoragePermission(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {     //If  Android version is below Q
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {  //Checking if the permission has been granted
                // Same request code as the delete-consent intent in deleteImageUri, so the
                // activity tells them apart by callback type, not by code.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    10086
                )       //Requesting an authorization if the permission has not been granted
                return
            }
        }
        // Reached on Q and above, or below Q once the permission is already granted.
        val images = queryImageUris(activity)  //Obtaining the list of image uris
    }
    /**
     * Writes ready-encoded bytes unchanged; mimeType is only the label stored in the MediaStore
     * row, and needTransparency is never read here.
     */
    @Throws(IOException::class)
    private fun writeBytesToMediaStore(
        context: Context,
        bytes: ByteArray,
        dirType: String,
        relativeDir: String,
        filename: String,
        mimeType: String,
        description: String,
        needTransparency: Boolean? = false
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q+ the location is always under Pictures, and dirType is ignored; an empty
            // relativeDir puts the file directly in Pictures.
            val relativeLocation =
                if (!TextUtils.isEmpty(relativeDir))
                    Environment.DIRECTORY_PICTURES + File.separator + relativeDir
                else
                    Environment.DIRECTORY_PICTURES

            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            values.put(MediaStore.Images.Media.DESCRIPTION, description)
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relativeLocation)
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)

            val externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            var out: OutputStream? = null
            // If insert returns null, nothing is written and no error is raised.
            context.contentResolver.insert(externalUri, values)?.let { uri ->
                try {
                    out = context.contentResolver.openOutputStream(uri)

                    out?.let { outputStream ->
                        outputStream.write(bytes)
                        outputStream.flush()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any write failure is rethrown unchecked, after the finally block closes the
                    // stream; the inserted row is left in place.
                    throw RuntimeException(e)
                } finally {
                    out?.close()
                }

            }
        } else {
            // Below Q, dirType picks the public directory; a failure of mkdirs surfaces only as an
            // exception from writeBytes.
            val folder = File(Environment.getExternalStoragePublicDirectory(dirType), relativeDir)
            folder.mkdirs()
            val file = File(folder, filename)
            file.writeBytes(bytes)
            // Asks the media scanner to index the new file so it shows in the gallery.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        }

    }

    /**
     * Returns the DATA column of the first row for mUri, or null if the query throws, returns no
     * cursor, has no rows, or reading the column fails.
     */
    private fun queryDataPath(mUri: Uri, context: Context): String? {
        var filePath: String? = null

        val proj = arrayOf(MediaStore.Images.Media.DATA)

        // A query that throws is treated the same as a query that returns no cursor.
        val cursor = try {
            context.contentResolver?.query(mUri, proj, null, null, null)
        } catch (e: Exception) {
            null
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    val uriIndex = cursor.getColumnIndexOrThrow(proj[0])

                    filePath = cursor.getString(uriIndex)

                }
            } catch (e: Exception) {
            } finally {
                // The cursor is closed whether or not reading succeeded.
                cursor.close()
            }
        } else if (mUri.scheme != null) {
            mUri.scheme == ContentResolver.SCHEME_FILE
        }

        return filePath
    }

    /**
     * Builds a content URI for every image row from its id; the display name and path worked out
     * per row are not added to the result.
     */
    private fun queryImageUris(context: Context): ArrayList<Uri> {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val imgCols = Uri.Builder()

        val projection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(
                "",
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.RELATIVE_PATH
            )
        } else {
            arrayOf(
                "",
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA
            )
        }

        val resolver = context.contentResolver
        val cursor = resolver.query(uri, projection, null, null, null)

        val paths = ArrayList<Uri>()

        cursor?.let {
            if (it.moveToFirst()) {
                do {
                    // The id is read from the first projected column.
                    val id = it.getLong(0)

                    // For example, id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                    val path2 = ContentUris.appendId(uri.buildUpon(), id).build()

                    paths.add(path2)

                    val displayName = it.getString(1)

                    val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        it.getString(2) + displayName
                    } else {
                        it.getString(2)
                    }

                } while (it.moveToNext())
            }
            // The cursor is closed only when the query returned one; a null cursor yields an empty
            // list.
            it.close()
        }

        return paths
    }

    /**
     * Compresses bitmap at the given quality into baos and returns the stream's total size divided
     * by 1000 as a Double; for example, 153600 bytes gives 153.6. Callers must reset baos first.
     */
    private fun compressedSizeKb(
        bitmap: Bitmap,
        baos: ByteArrayOutputStream,
        quality: Int
    ) = run {
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        baos.size() / 1000.0
    }

    /**
     * Below Q, the file behind the URI is removed directly; on Q+ the row is deleted through the
     * resolver, falling back to a system consent dialog when the app doesn't own the item.
     */
    fun deleteImageUri(activity: Activity, imageUri: Uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = activity.contentResolver.query(imageUri, projection, null, null, null)
            cursor?.run {
                val columnIndex = getColumnIndex(MediaStore.Images.Media.DATA)
                if (columnIndex > -1 && moveToFirst()) {
                    // Only the file on disk is deleted here; the MediaStore row is not touched on
                    // this branch.
                    val f = File(getString(columnIndex))
                    f.delete()
                }
            }
            // Closed outside the run block, so a null cursor is skipped safely.
            cursor?.close()
        } else {
            //如果是 Android Q 或更高，用ContentResolver().delete
            try {
                // On Q+ deleting another app's media throws RecoverableSecurityException, which
                // carries the intent for the user to grant access.
                activity.contentResolver.delete(imageUri, null, null)
            } catch (securityException: RecoverableSecurityException) {
                val intentSender = securityException.userAction.actionIntent.intentSender  //收集 intent
                try {
                    // Launches the consent UI; the result comes back to the activity under request
                    // code 10086, and this method does not retry the delete.
                    ActivityCompat.startIntentSenderForResult(
                        activity,
                        intentSender,
                        10086,
                        null,
                        0,
                        0,
                        0,
                        null
                    )
                } catch (sendIntentException: IntentSender.SendIntentException) {
                    sendIntentException.printStackTrace()
                }

            }
        }
    }

    /**
     * Returns the DATA column of the first row, or null when there is no cursor or no rows; use
     * closes the cursor in every case.
     */
    fun getRealPathFromUri(context: Context, uri: Uri): String? {
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        return cursor?.use {
            if (it.moveToFirst()) {
                // Throws IllegalArgumentException if the provider does not expose the DATA column.
                val columnIndex = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                it.getString(columnIndex)
            } else {
                null
            }
        }
    }

    /**
     * Copies a PNG file chunk by chunk into a new MediaStore row, adding density chunks after
     * chunks of certain types. Returns true only when the whole copy finished and was flushed.
     */
    @Throws(IOException::class)
    fun savePngFileToMediaStore(
        inputFile: String,
        relativeDir: String,
        filename: String,
        mimeType: String,
        description: String,
        dpi: Int,
        context: Context
    ): Boolean {
        var written = false
        val chunkPngStart = byteArrayOf()
        // use closes the input stream even on the early return false below, which leaves the whole
        // function.
        FileInputStream(inputFile).use { fis ->
            val header = ByteArray(8)
            // A short read or a header that differs from the expected signature stops the copy
            // before any row is created.
            val readHeader = fis.read(header)
            if (readHeader != 8 || !header.contentEquals(chunkPngStart)) {
                // 如果读取的头部不匹配PNG头部签名，跳过此文件
                return false
            }
            // Below Q the header is checked, but nothing is written and false is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val relativeLocation = if (!TextUtils.isEmpty(relativeDir))
                    Environment.DIRECTORY_PICTURES + File.separator + relativeDir
                else
                    Environment.DIRECTORY_PICTURES
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "$filename")
                values.put(MediaStore.Images.Media.DESCRIPTION, description)
                values.put(MediaStore.Images.Media.RELATIVE_PATH, relativeLocation)
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)

                val externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                var out: OutputStream? = null
                // A null insert result leaves written false.
                context.contentResolver.insert(externalUri, values)?.let { outputUri ->
                    try {
                        out = context.contentResolver.openOutputStream(outputUri)
                        out?.let { outputStream ->
                            // 写入PNG头部签名到新文件
                            outputStream.write(header)
                            var markerChunkFound = false
                            var physInserted = false
                            // Each pass reads one chunk as 4 length bytes, 4 type bytes, length
                            // data bytes and 4 CRC bytes, and copies them unchanged; the loop ends
                            // when any read returns -1.
                            while (true) {
                                val lengthBytes = ByteArray(4)
                                val lengthRead = fis.read(lengthBytes) // 读取长度
                                if (lengthRead == -1) break // 如果没有更多数据，跳出循环

                                val typeBytes = ByteArray(4)
                                val typeRead = fis.read(typeBytes) // 读取类型
                                if (typeRead == -1) break // 如果没有更多数据，跳出循环

                                // The length is read big-endian; bytes 00 00 00 0D give a 13-byte
                                // data array.
                                val data = ByteArray(ByteBuffer.wrap(lengthBytes).int)
                                val dataRead = fis.read(data) // 读取数据
                                if (dataRead == -1) break // 如果没有更多数据，跳出循环

                                val crc = ByteArray(4)
                                val crcRead = fis.read(crc) // 读取CRC
                                if (crcRead == -1) break // 如果没有更多数据，跳出循环

                                // 写入读取的块到新文件
                                outputStream.write(lengthBytes)
                                outputStream.write(typeBytes)
                                outputStream.write(data)
                                outputStream.write(crc)

                                // 根据块类型决定是否在此块之后插入pHYs块
                                if (typeBytes.contentEquals(byteArrayOf())) {
                                    markerChunkFound = true
                                } else if (typeBytes.contentEquals(byteArrayOf())) {
                                    // Inserted straight after the copied chunk, so the output
                                    // keeps chunk order and gains one extra chunk per match.
                                    val physChunk = createPhysChunk(dpi, data)
                                    outputStream.write(physChunk)
                                    physInserted = true
                                }

                                // 已遇到标记块但尚未插入时，在匹配的块之后插入pHYs块
                                if (markerChunkFound && !physInserted && typeBytes.contentEquals(byteArrayOf())) {
                                    val physChunk = createPhysChunk(dpi, data)
                                    outputStream.write(physChunk)
                                    physInserted = true
                                }
                            }
                            outputStream.flush()
                            // Set only after the loop and flush complete; an exception is printed,
                            // swallowed, and leaves written false.
                            written = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        out?.close()
                    }
                }
            }
        }
        return written
    }
    /**
     * Builds a complete 21-byte chunk: a 4-byte length of 9, the 4 type bytes, 9 data bytes, then
     * a CRC32 over type and data, with all integers big-endian.
     */
    private fun createPhysChunk(dpi: Int, previousData: ByteArray): ByteArray {
        val inchesPerMeter = 39.3701

        // For example, 300 dpi times 39.3701 is 11811.03, truncated to 11811 pixels per meter.
        val dpiPerMeter = (dpi * inchesPerMeter).toInt()

        val physData = ByteArray(9)
        val buffer = ByteBuffer.wrap(physData)
        // Absolute puts at offsets 0, 4 and 8 fill the 9 bytes without moving the buffer position.
        buffer.putInt(0, dpiPerMeter)  // X pixels per unit
        buffer.putInt(4, dpiPerMeter)  // Y pixels per unit
        buffer.put(8, 1.toByte())  // Unit specifier (1 = meter)

        // The length field counts only the data bytes, not type or CRC.
        val length = ByteBuffer.allocate(4).putInt(physData.size).array()
        val type = "".toByteArray()

        // Calculate CRC for the new pHYs chunk
        val crcBytes = ByteArray(4)
        val crc = CRC32()
        crc.update(type)
        crc.update(physData)
        // crc.value is an unsigned 32-bit number held in a Long; toInt keeps the low 32 bits,
        // which are written big-endian.
        ByteBuffer.wrap(crcBytes).putInt(crc.value.toInt())

        return length + type + physData + crcBytes
    }


    /**
     * Encodes bitmap as PNG when needTransparency is true, otherwise as JPEG. On Q+, the JPEG
     * branch applies the optional size cap, DPI stamp and minimum-size padding, while the PNG
     * branch schedules the density rewrite.
     */
    @Throws(IOException::class)
    private fun saveBitmapInternal(
        context: Context,
        bitmap: Bitmap,
        dirType: String,
        relativeDir: String,
        filename: String,
        mimeType: String,
        description: String,
        minSize: Int?,
        needSize: Int?,
        dpi: Int,
        needTransparency: Boolean? = false
    ) {
        // On this pre-Q branch minSize, needSize and dpi are not applied; the bitmap is written at
        // quality 80.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val directory = Environment.getExternalStoragePublicDirectory(dirType)
            val folder = File(directory, relativeDir)

            if (!folder.exists()) {
                val success = folder.mkdirs()
                // A failed mkdirs is only printed; the FileOutputStream below then fails and is
                // rethrown as RuntimeException.
                if (!success) {
                    try {
                        throw Exception("create directory fail!")
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
            }
            val file = File(folder, filename)
            try {
                val fos = FileOutputStream(file)
                val bos = BufferedOutputStream(fos)
                val format = if (needTransparency == true) {
                    Bitmap.CompressFormat.PNG
                } else {
                    Bitmap.CompressFormat.JPEG
                }
                bitmap.compress(format, 80, bos)
                bos.flush()
                bos.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                throw RuntimeException(e)
            }

            // Lets the media scanner index the file written directly to disk.
            context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)
                )
            )
        } else {
            // An empty relativeDir stores the image directly in Pictures; dirType is not used on
            // Q+.
            val relativeLocation = if (!TextUtils.isEmpty(relativeDir))
                Environment.DIRECTORY_PICTURES + File.separator + relativeDir
            else Environment.DIRECTORY_PICTURES

            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            values.put(MediaStore.Images.Media.DESCRIPTION, description)
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relativeLocation)
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            val externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            var out: OutputStream? = null
            val byteArrayOutputStream = ByteArrayOutputStream()
            context.contentResolver.insert(externalUri, values)?.let { uri ->
                try {
                    out = context.contentResolver.openOutputStream(uri)

                    out?.let { outputStream ->
                        if (needTransparency == true) {
                            // PNG is written straight to the row's stream; DPI handling happens
                            // later in the coroutine started in finally.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                            outputStream.flush()
                        } else {
                            // With no needSize, this quality-100 encoding is what gets written;
                            // with needSize it is discarded by the reset that follows.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                            if (needSize != null) {
                                byteArrayOutputStream.reset()
                                // Starts from the binary-search estimate, then lowers quality one
                                // step at a time until the size is under needSize or quality
                                // reaches 0.
                                var quality = findQuality(bitmap, needSize, byteArrayOutputStream)
                                byteArrayOutputStream.reset()
                                var currentSize = compressedSizeKb(bitmap, byteArrayOutputStream, quality)
                                // For example, needSize 200 with 203.5 kB at quality 61 tries 60,
                                // then 59, until a size below 200 appears.
                                while (currentSize >= needSize && quality > 0) {
                                    quality--
                                    byteArrayOutputStream.reset()
                                    currentSize = compressedSizeKb(bitmap, byteArrayOutputStream, quality)
                                    LogUtil.debug("in while quality: $quality size: $currentSize")
                                }
                            }
                            val jpegBytes = byteArrayOutputStream.toByteArray()
                            // The DPI is stamped into the JPEG header before writing; the log on
                            // the next line shows the unstamped length.
                            val modifiedJpeg = setJpegDpi(jpegBytes, dpi)
                            LogUtil.debug("path: ${byteArrayOutputStream.size()}")
                            outputStream.write(modifiedJpeg)
                            if (minSize != null) {
                                // Integer kilobytes by division by 1000; minSize 50 with a
                                // 30500-byte JPEG gives diff 20.
                                val diff = minSize - (modifiedJpeg.size / 1000)
                                LogUtil.debug("diff: $diff")
                                if (diff > 0) {
                                    // Appends diff × 1024 'X' bytes after the JPEG data, for
                                    // example 20480 bytes for diff 20, so the stored file reaches
                                    // the minimum size.
                                    val padding = String(CharArray(diff * 1024)).replace('\u0000', 'X')
                                    outputStream.write(padding.toByteArray())
                                }
                            }
                        }
                        outputStream.flush()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Failures are rethrown unchecked after finally closes both streams; the
                    // inserted row is kept.
                    throw RuntimeException(e)
                } finally {
                    byteArrayOutputStream.close()
                    out?.close()
                    if (needTransparency == true) {
                        // Runs after the PNG stream is closed: it waits 1 s, resolves the row's
                        // file path, writes a second copy with 300 dpi chunks, and deletes the
                        // first copy only if that copy succeeded. Errors are logged, and the
                        // caller is not told about them.
                        GlobalScope.launch {
                            delay(1000)
                            try {
                                val realPath = getRealPathFromUri(context,uri)
                                // The dpi argument of saveBitmapInternal is not passed here; this
                                // rewrite always uses 300.
                                if (realPath != null && savePngFileToMediaStore(realPath, relativeDir, filename, mimeType, description, 300, context)) {
                                    delay(1000)
                                    deleteMediaFile(context,realPath)
                                }
                            } catch (e: Exception) {
                                LogUtil.error(e)
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Encodes at quality 100 into memory and returns the bytes.
     */
    fun bitmapToJpegBytes(bitmap: Bitmap): ByteArray {
        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        return bos.toByteArray()
    }
    // To keep the Alpha
    fun extractAlphaChannel(bitmap: Bitmap): ByteArray {
        // Returns one alpha byte per pixel in row-major order, index y × width + x; for a 4×3
        // bitmap, pixel (1,2) goes to index 9.
        val width = bitmap.width
        val height = bitmap.height
        val alphaData = ByteArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val alpha = Color.alpha(bitmap.getPixel(x, y)).toByte()
                alphaData[y * width + x] = alpha
            }
        }
        return alphaData
    }
    /**
     * Member extension, usable only with MediaStoreUtils in scope; an empty prefix always matches.
     */
    fun ByteArray.startsWith(prefix: ByteArray): Boolean {
        if (this.size < prefix.size) return false
        for (i in prefix.indices) {
            if (this[i] != prefix[i]) return false
        }
        return true
    }
    /**
     * Sets JPEG density in dots per inch, and needs at least 4 bytes of data. With an APP0 segment
     * directly after SOI it patches bytes 13–17 in place and returns the same array; otherwise it
     * returns a new array with an 18-byte block inserted.
     */
    private fun setJpegDpi(data: ByteArray, dpi: Int): ByteArray {
        // Only bytes 2 and 3 are checked, so an APP0 segment anywhere else is not recognized.
        if (!(data[2] == 0xFF.toByte() && data[3] == 0xE0.toByte())) {
            // Insert APP0 marker if not present
            val app0Identifier = "".toByteArray(Charset.forName("US-ASCII"))
            val app0Data = ByteBuffer.allocate(18).apply {
                put(byteArrayOf())
                putShort(16) // APP0 Length: 16 bytes
                put(app0Identifier) // APP0 Identifier
                put(1) // APP0 Version major
                put(1) // APP0 Version minor
                put(1) // Density units: 1 = dpi
                putShort(dpi.toShort()) // Xdensity: DPI in X direction
                putShort(dpi.toShort()) // Ydensity: DPI in Y direction
                put(0) // Xthumbnail: no thumbnail
                put(0) // Ythumbnail: no thumbnail
            }
            // Inserting after the 2-byte SOI shifts the rest by 18; a 1000-byte input becomes 1018
            // bytes.
            val newData = ByteArray(data.size + 18)
            System.arraycopy(data, 0, newData, 0, 2) // Copy SOI
            System.arraycopy(app0Data.array(), 0, newData, 2, 18) // Insert APP0 data
            System.arraycopy(data, 2, newData, 20, data.size - 2) // Copy the rest of the data

            return newData
        } else {
            // Modify existing APP0 marker
            data[13] = 1 // Density units: 1 = dpi
            // Density is stored big-endian in 16 bits; 300 is 0x012C, giving high byte 0x01 and
            // low byte 0x2C for both X and Y.
            val dpiHigh = (dpi shr 8).toByte() // Higher byte for X density
            val dpiLow = (dpi).toByte() // Lower byte for X density
            data[14] = dpiHigh
            data[15] = dpiLow
            data[16] = dpiHigh
            data[17] = dpiLow

            return data
        }
    }
    /**
     * Public entry point for bitmaps: null folderName or fileName throws NullPointerException,
     * which is not caught here, and IOException is rethrown as RuntimeException.
     */
    fun saveBitmapToGallery(
        activity: Context,
        bitmap: Bitmap,
        folderName: String?,
        fileName: String?,
        minSize: Int? = null,
        needSize: Int? = null,
        dpi: Int = 300,
        needTransparency: Boolean? = false,

    ) {
        try {
            saveBitmapInternal(
                activity,
                bitmap,
                Environment.DIRECTORY_PICTURES, // 不变的参数
                folderName!!, // 子目录路径
                fileName!!,
                if (needTransparency == true) "image/PNG" else "image/JPEG", // 图像格式
                "", // 描述
                minSize,
                needSize,
                dpi, // DPI
                needTransparency // 是否需要透明度
            )
        } catch (e: IOException) {
            e.printStackTrace()
            throw RuntimeException(e)
        }
    }
    /**
     * Saves already-encoded bytes; nothing is re-encoded, so needTransparency only picks the MIME
     * label, which must match the bytes.
     */
    fun saveBytesToGallery(
        activity: Context,
        bitmap: ByteArray,
        folderName: String?,
        fileName: String?,
        needTransparency: Boolean? = false,
    ) {
        try {
            writeBytesToMediaStore(
                activity,
                bitmap,
                Environment.DIRECTORY_PICTURES, // 不变的参数
                folderName!!, // 子目录路径
                fileName!!,
                if (needTransparency == true) "image/PNG" else "image/JPEG", // 图像格式
                "", // 描述
                needTransparency // 是否需要透明度
            )
        } catch (e: IOException) {
            e.printStackTrace()
            throw RuntimeException(e)
        }
    }
    /**
     * Same 21-byte layout and 300-dpi example as createPhysChunk, but it fills the data with
     * relative puts that move the buffer position.
     */
    fun createDpiChunk(dpi: Int): ByteArray {
        val dpiPerMeter = (dpi * 39.3701).toInt()  // 将 DPI 转换为每米的像素数

        val physData = ByteArray(9)
        val buffer = ByteBuffer.wrap(physData)
        // The buffer position goes from 0 to 4, then 8, then 9, filling the array exactly.
        buffer.putInt(dpiPerMeter)  // X pixels per meter
        buffer.putInt(dpiPerMeter)  // Y pixels per meter
        buffer.put(1.toByte())  // Unit specifier (1 = meter)

        val length = ByteBuffer.allocate(4).putInt(9).array()
        val type = "".toByteArray()

        // 计算新 pHYs chunk 的 CRC
        val crcBytes = ByteArray(4)
        val crc = CRC32()
        crc.update(type)
        crc.update(physData)
        ByteBuffer.wrap(crcBytes).putInt(crc.value.toInt())

        return length + type + physData + crcBytes
    }

    /**
     * The path and PNG encoding are delegated to FileUtil and BitmapUtil; returns the file that
     * was written.
     */
    private fun createPngFile(bitmap: Bitmap, mFileName: String): File {
        val file = File(FileUtil.newCameraFilePath(mFileName))
        BitmapUtil.saveToFile(bitmap, file, Bitmap.CompressFormat.PNG)
        return file
    }
    fun createEmptyBytes(size: Int): ByteArray {
        return byteArrayOf()
    }
    /**
     * Rebuilds an ARGB image from JPEG bytes plus an alpha plane laid out as extractAlphaChannel
     * produces it, so alphaData needs at least width × height bytes. The output stream is not
     * closed here.
     */
    fun mergeAlphaIntoPng(jpgFile: ByteArray, alphaData: ByteArray, outputPngFile: OutputStream) {
        // 将 JPG 文件读取到 Bitmap 对象中
        val opaqueBitmap = BitmapFactory.decodeByteArray(jpgFile, 0, jpgFile.size)
        // decodeByteArray returns null for data it can't decode, and that null fails here.
        val width = opaqueBitmap.width
        val height = opaqueBitmap.height

        // 创建一个支持透明度的 Bitmap
        val resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        for (y in 0 until height) {
            for (x in 0 until width) {
                // The mask drops the JPEG's own alpha, keeping only RGB.
                val pixel = opaqueBitmap.getPixel(x, y) and 0x00FFFFFF // Get RGB without alpha
                // The mask turns the signed byte into 0–255; byte -128 becomes 128, and shifting
                // left by 24 gives alpha 0x80.
                val alpha = alphaData[y * width + x].toInt() and 0xFF // Get alpha from alpha data
                resultBitmap.setPixel(x, y, pixel or (alpha shl 24)) // Combine RGB with alpha
            }
        }
        // 将合并后的 Bitmap 保存为 PNG 文件
        resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputPngFile)
    }
    /**
     * Deletes the file first; only if that succeeds are MediaStore rows whose DATA equals path
     * removed, and failures there are logged.
     */
    fun deleteMediaFile(context: Context, path: String) {
        val file = File(path)
        if (file.isFile && file.exists()) {
            if (file.delete()) {
                try {
                    val contentResolver: ContentResolver = context.contentResolver
                    contentResolver.delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?",
                        arrayOf(path)
                    )
                } catch (e: Exception) {
                    LogUtil.error(e)
                }
            }
        }
    }

    /**
     * Same chunk copy as savePngFileToMediaStore but with a single insertion rule and no result.
     * Failures are only printed, and below Q nothing is written.
     */
    fun savePngFileWithDpi(inputFilePath: String, relativeDir: String, filename: String, mimeType: String, description: String, dpi: Int, context: Context) {
        val pngSignature = byteArrayOf()
        try {
            // The early return inside use still closes the input stream.
            FileInputStream(inputFilePath).use { fis ->
                val header = ByteArray(8)
                val readHeader = fis.read(header)
                if (readHeader != 8 || !header.contentEquals(pngSignature)) {
                    // 如果读取的头部不匹配PNG头部签名，跳过此文件
                    return
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val relativeLocation = if (!TextUtils.isEmpty(relativeDir))
                        Environment.DIRECTORY_PICTURES + File.separator + relativeDir
                    else
                        Environment.DIRECTORY_PICTURES
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, "$filename")
                    values.put(MediaStore.Images.Media.DESCRIPTION, description)
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, relativeLocation)
                    values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)

                    val externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    var out: OutputStream? = null
                    context.contentResolver.insert(externalUri, values)?.let { outputUri ->
                        try {
                            out = context.contentResolver.openOutputStream(outputUri)
                            out?.let { outputStream ->
                                // 写入PNG头部签名到新文件
                                outputStream.write(header)

                                while (true) {
                                    val lengthBytes = ByteArray(4)
                                    val lengthRead = fis.read(lengthBytes) // 读取长度
                                    if (lengthRead == -1) break // 如果没有更多数据，跳出循环

                                    val typeBytes = ByteArray(4)
                                    val typeRead = fis.read(typeBytes) // 读取类型
                                    if (typeRead == -1) break // 如果没有更多数据，跳出循环

                                    // Big-endian length field; data is read into a buffer of
                                    // exactly that size.
                                    val data = ByteArray(ByteBuffer.wrap(lengthBytes).int)
                                    val dataRead = fis.read(data) // 读取数据
                                    if (dataRead == -1) break // 如果没有更多数据，跳出循环

                                    val crc = ByteArray(4)
                                    val crcRead = fis.read(crc) // 读取CRC
                                    if (crcRead == -1) break // 如果没有更多数据，跳出循环

                                    // 写入读取的块到新文件
                                    outputStream.write(lengthBytes)
                                    outputStream.write(typeBytes)
                                    outputStream.write(data)
                                    outputStream.write(crc)

                                    // 在匹配类型的块之后插入pHYs块
                                    if (typeBytes.contentEquals(byteArrayOf())) {
                                        // createDpiChunk ignores the preceding chunk and always
                                        // builds from dpi alone.
                                        val physChunk = createDpiChunk(dpi)
                                        outputStream.write(physChunk)
                                    }
                                }
                                // No success flag is kept; a failure in the loop is printed by the
                                // catch, and the row is left in place.
                                outputStream.flush()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            out?.close()
                        }
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Copies one byte per read call until end of stream, then closes both streams; any Throwable
     * is printed and swallowed, so the caller can't detect a failure.
     */
    fun copyStream(inputStream: InputStream, output: OutputStream) {
        try {
            inputStream.use { input ->
                var byteRead = input.read()
                // use closes the output stream that was passed in, so the caller must not write to
                // it afterwards.
                output.use { outputStream ->
                    while (byteRead != -1) {
                        output.write(byteRead)
                        byteRead = input.read()
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


}

/*
 * File and cache helpers for the app: they build camera file paths, manage a "CACHE" folder under
 * filesDir, delete folders recursively, copy and zip files, encode bitmaps, and download images
 * through the app's shared OkHttp client. All the cache helpers share the filesDir/"CACHE" path,
 * but they treat a missing folder differently: getCacheFile creates it, getCachePath only builds
 * the path, deleteCacheFilesContaining returns early, and clearCacheDir deletes the folder along
 * with its contents. Downloads go downloadBitmap → downloadBytes → decodeBitmap. bitmapToBase64
 * can first pass the bitmap through PhotoComposer and then encodes it as PNG.
 */
package com.cymezo.idpicture.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.cymezo.idpicture.App
import com.cymezo.idpicture.bean.photo.PhotoSpec
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.Request

object FileUtil {

    /**
     * 拍照文件命名 path可由 getFilesDir()获得 即data/data/包名/files/
     */
    @JvmStatic
    fun newCameraFilePath(path: String): String {
        var fileName: String
        try {
            ensureDirectory(path)
            // The name changes only once per second, so two calls within the same second return
            // the same path.
            val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            fileName = "camera_" + dateFormat.format(Date()) + ".jpg"
        } catch (e: Exception) {
            // This runs only if ensureDirectory or the formatting throws. A failed mkdirs returns
            // false without throwing, so the date-based name is still used then. The random long
            // can be negative, which gives names like "camera_-42.jpg".
            fileName = "camera_" + Random().nextLong() + ".jpg"
        }
        return path + File.separator + fileName
    }

    private fun clearFilesSubdir(context: Context, name: String) {
        // The subdirectory itself is removed as well, not only what is inside it.
        val path = File(context.filesDir, name).absolutePath
        clearCacheFile(path)
    }

    /**
     * 递归删除目录及其中的文件
     */
    private fun clearCacheFile(path: String) {
        var path = path
        if (!path.endsWith(File.separator))
            path = path + File.separator
        val file = File(path)
        // A path that names a regular file, or that does not exist, is ignored.
        if (file.exists() && file.isDirectory) {
            val files = file.listFiles()
            for (temp in files) {
                if (temp.isFile) {
                    deleteFile(temp.absolutePath)
                } else
                    clearCacheFile(temp.absolutePath)
            }
            // The directory is deleted last because File.delete does not remove a directory that
            // still has entries.
            file.delete()
        }
    }

    private fun deleteFile(path: String) {
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    fun scanMediaFile(file: File, context: Context) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(file)
        intent.data = uri
        context.sendBroadcast(intent)
    }

    fun writeStringToCache(context: Context, string: String, name: String) {
        try {
            val file = getCacheFile(context, name)
            file.writeText(string)
        } catch (e: Exception) {
            LogUtil.logError(e)
        }

    }

    /**
     * 创建目录
     */
    fun createDirectory(directory: File) {
        if (!directory.exists()) {
            val result = directory.mkdirs()
            if (result) {
                LogUtil.log(directory.absolutePath + " is created")
            }
        }
    }

    /**
     * 确保目录存在
     */
    fun ensureDirectory(path: String) {
        createDirectory(File(path))
    }

    /**
     * 删除含有name的缓存文件
     */
    @JvmStatic
    fun deleteCacheFilesContaining(context: Context, name: String) {
        val cacheDir = File(context.filesDir, "CACHE")
        if (!cacheDir.exists()) {
            return
        }
        val files = cacheDir.listFiles()
        for (temp in files) {
            // Matching is by substring, so the name "123" removes both "a123.png" and "123b.txt".
            // Subdirectories are never touched.
            if (temp.isFile && temp.name.contains(name)) {
                deleteFile(temp.absolutePath)
            }
        }
    }

    /**
     * 读文件到String
     */
    fun readFileToString(filePath: String): String {
        try {
            FileInputStream(filePath).use { fis ->
                ByteArrayOutputStream().use { bos ->
                    val buffer = ByteArray(1024)
                    var length = fis.read(buffer)
                    while (length != -1) {
                        bos.write(buffer, 0, length)
                        length = fis.read(buffer)
                    }
                    // The bytes are decoded with the platform default charset.
                    return String(bos.toByteArray())
                }
            }
        } catch (e: IOException) {
            LogUtil.logError(e)
        }
        // An IOException also gives "", so a caller cannot tell a failed read from an empty file.
        return ""
    }

    @Throws(IOException::class)
    fun copyFile(src: File, dst: File) {
        // An existing dst is truncated and overwritten.
        FileInputStream(src).use { input -> FileOutputStream(dst).use { output ->
            val bytes = ByteArray(1024)
            var n = input.read(bytes)
            while (n > 0) {
                output.write(bytes, 0, n)
                n = input.read(bytes)
            }
        } }
    }

    /**
     * 获取文件大小 ，1000KB= 1MB
     */
    fun getFileSizeKb(filePath: String): Long {
        val file = File(filePath)
        var size = 0L
        try {
            size = fileSizeBytes(file)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Integer division rounds down, so 1999 bytes gives 1.
        return size / 1000
    }

    private fun fileSizeBytes(file: File): Long {
        val size: Long
        if (file.exists()) {
            // The size is taken from available() on a fresh stream, not from File.length().
            size = FileInputStream(file).use { fis -> fis.available().toLong() }
        } else {
            size = 0
            LogUtil.logError("文件不存在!")
        }
        return size
    }

    /**
     * 获取cache目录下的文件，目录不存在时先创建
     */
    fun getCacheFile(context: Context, name: String): File {
        val cacheDir = File(context.filesDir, "CACHE")
        // The folder is created first, so the caller can write to the returned file right away.
        createDirectory(cacheDir)
        return File(cacheDir, name)
    }

    /**
     * 获取cache目录下某一文件的路径
     */
    fun getCachePath(context: Context, name: String): String {
        // Unlike getCacheFile, this does not create the folder.
        val cacheDir = File(context.filesDir, "CACHE")
        val cacheFile = File(cacheDir, name)
        return cacheFile.path
    }

    @Throws(IOException::class)
    fun zipFiles(files: List<String>, zipFileName: String) {
        // Closing the outermost ZipOutputStream through use also closes the buffered and file
        // streams beneath it.
        FileOutputStream(zipFileName).let { BufferedOutputStream(it) }.let { ZipOutputStream(it) }.use { out ->
            val data = ByteArray(1024)
            for (i in files.indices) {
                val fi = FileInputStream(files[i])
                BufferedInputStream(fi, 1024).use { origin ->

                    val entry = ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1))
                    out.putNextEntry(entry)
                    var count = origin.read(data, 0, 1024)
                    while (count != -1) {
                        out.write(data, 0, count)
                        count = origin.read(data, 0, 1024)
                    }
                    origin.safelyClose()
                }
            }
            out.safelyClose()
        }
    }

    fun bitmapToPngBytes(bitmap: Bitmap): ByteArray = ByteArrayOutputStream().let {
        // PNG is lossless, so the quality value 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        it.toByteArray()
    }

    fun bitmapToBase64(bitmap: Bitmap, spec: PhotoSpec? = null): String {
        // When a spec is given, the composed bitmap is encoded instead of the input.
        val result = if (spec != null) PhotoComposer.compose(bitmap, spec) else bitmap
        val data = bitmapToPngBytes(result)
        // Base64.DEFAULT inserts line breaks into the output.
        return Base64.encodeToString(data, Base64.DEFAULT)
    }

    fun clearFrescoCaches() {
        ImagePipelineFactory.getInstance().imagePipeline.clearCaches()
    }

    fun clearHttpCache(context: Context) {
        try {
            // An IOException from evictAll is caught so that the OK_HTTP folder below is still
            // cleared.
            App.getComponent().okHttpClient.cache()?.evictAll()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        clearFilesSubdir(context, "OK_HTTP")
    }

    fun clearCacheDir(context: Context) {
        clearFilesSubdir(context, "CACHE")
    }


    @Throws(IOException::class)
    fun downloadBytes(url: String): ByteArray {
        val request = Request.Builder().url(url).build()
        // execute() runs synchronously and blocks the calling thread, so this must not be called
        // on the Android main thread.
        val response = App.getComponent().okHttpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            // The body is closed before throwing so the connection is released.
            response.body()?.close()
            throw IOException("图片获取失败")
        }
        // bytes() reads the whole body into memory. A null body raises RuntimeException rather
        // than IOException.
        return response.body()?.bytes() ?: throw RuntimeException("图片获取失败")
    }

    fun bitmapToJpegBytes(bitmap: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        // Quality 100 gives the largest JPEG output with the least compression loss.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        return baos.toByteArray()
    }

    fun decodeBitmap(data: ByteArray): Bitmap {
        return BitmapFactory.decodeByteArray(data, 0, data.size)
    }

    @Throws(IOException::class)
    fun downloadBitmap(url: String): Bitmap {
        return decodeBitmap(downloadBytes(url))
    }

    /**
     * The file is read as Base64 text. If that read fails, readFileToString returns "", and this
     * returns an empty array.
     */
    fun decodeBase64File(filePath: String): ByteArray = Base64.decode(readFileToString(filePath), Base64.DEFAULT)
}

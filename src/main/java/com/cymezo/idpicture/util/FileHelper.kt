/*
 * Provides shared file, cache, download and bitmap helpers, mostly built around two app-private
 * folders under filesDir: CACHE and OK_HTTP. getCacheFile, getCachePath, writeStringToFile and
 * deleteCacheFilesByName all resolve names inside CACHE. clearCacheDir and clearHttpCache remove
 * those folders recursively. Only getCacheFile and writeStringToFile create CACHE when it is
 * missing. Download, decode and encode helpers connect network bytes, Bitmap and Base64 PNG text,
 * and bitmapToBase64 can run PhotoComposer first.
 */
package com.cymezo.idpicture.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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

object FileHelper {

	/**
	 * Recurses depth-first, deleting files and then subfolders, and finally removes the directory
	 * itself, so a "cleared" folder no longer exists afterwards. A trailing separator is added
	 * only to normalise the path.
	 */
	private fun clearDirectory(path: String) {
		val dirPath = if (path.endsWith(File.separator))
			path
		else path + File.separator

		val dir = File(dirPath)
		if (dir.exists() && dir.isDirectory) {
			for (file in dir.listFiles()) {
				if (file.isFile) {
					deleteFile(file.absolutePath)
				} else {
					clearDirectory(file.absolutePath)
				}
			}
			dir.delete()
		}
	}

	@Throws(IOException::class)
	fun zipFiles(files: List<String>, zipFileName: String) {
		val byTemp = ByteArray(1024)
		val dest = FileOutputStream(zipFileName)
		ZipOutputStream(BufferedOutputStream(dest)).use { out ->
			for (i in files.indices) {
				val fileInput = FileInputStream(files[i])
				BufferedInputStream(fileInput, byTemp.size).use { origin ->
					val entry = ZipEntry(files[i].substring(files[i].indexOf("/") + 1))
					out.putNextEntry(entry)
					var count: Int
					while (origin.read(byTemp, 0, byTemp.size).also { count = it } != -1) {
						out.write(byTemp, 0, count)
					}
					origin.safelyClose()
				}
			}
			out.safelyClose()
		}
	}

	@Throws(IOException::class)
	fun downloadBitmap(url: String): Bitmap {
		return decodeBitmap(downloadBytes(url))
	}

	@Throws(IOException::class)
	fun downloadBytes(url: String): ByteArray {
		val request = Request.Builder().url(url).build()
		val response = App.instance.getHttpClient()
			.newCall(request)
			.execute()
		if (!response.isSuccessful) {
			response.body()?.close()
			throw IOException("图片获取失败")
		}
		val responseBody = response.body() ?: throw RuntimeException("empty response body")
		return responseBody.bytes()
	}

	/**
	 * Evicts the OkHttp cache entries first, then deletes the OK_HTTP folder under filesDir. A
	 * failed eviction is only printed, so the folder is still removed.
	 */
	fun clearHttpCache(context: Context) {
		try {
			App.instance.getHttpClient().cache()?.evictAll()
		} catch (e: IOException) {
			e.printStackTrace()
		}
		clearAppDirectory(context, "OK_HTTP")
	}

	/**
	 * Decodes the bytes with Kotlin's default UTF-8. Any IOException, including a missing file, is
	 * logged and gives an empty string instead of being thrown.
	 */
	fun readFileToString(filePath: String): String {
		var inStream: FileInputStream? = null
		var stream: ByteArrayOutputStream? = null
		return try {
			inStream = FileInputStream(filePath)
			stream = ByteArrayOutputStream()

			var length: Int
			val buffer = ByteArray(1024)

			while (inStream.read(buffer).also { length = it } != -1) {
				stream.write(buffer, 0, length)
			}

			String(stream.toByteArray())
		} catch (e: IOException) {
			Logger.log(e)
			""
		} finally {
			stream.safelyClose()
			inStream.safelyClose()
		}
	}

	@JvmStatic
	fun deleteCacheFilesByName(context: Context, name: String) {
		val cacheDir = File(context.filesDir, "CACHE")
		if (!cacheDir.exists()) {
			return
		}

		for (file in cacheDir.listFiles()) {
			if (file.isFile && file.name.contains(name)) {
				deleteFile(file.absolutePath)
			}
		}
	}

	/**
	 * Builds the path only and does not create CACHE, unlike getCacheFile.
	 */
	fun getCachePath(context: Context, name: String): String {
		return File(File(context.filesDir, "CACHE"), name).path
	}

	private fun clearAppDirectory(context: Context, name: String) {
		clearDirectory(File(context.filesDir, name).absolutePath)
	}

	fun createDirectory(path: String) {
		createDirectory(File(path))
	}

	fun getCacheFile(context: Context, name: String): File {
		val cacheDir = File(context.filesDir, "CACHE")
		createDirectory(cacheDir)
		return File(cacheDir, name)
	}

	fun clearCacheDir(context: Context) {
		clearAppDirectory(context, "CACHE")
	}

	fun clearImageCaches() {
		ImagePipelineFactory.getInstance().imagePipeline.clearCaches()
	}

	/**
	 * A failed mkdirs is silent, so callers must not assume the directory exists afterwards.
	 */
	fun createDirectory(directory: File) {
		if (!directory.exists()) {
			val success = directory.mkdirs()
			if (success) {
				Logger.log("${directory.absolutePath} is created")
			}
		}
	}

	fun decodeBitmap(data: ByteArray): Bitmap {
		return BitmapFactory.decodeByteArray(data, 0, data.size)
	}

	/**
	 * When spec is given, the composed image is what gets encoded instead of the input.
	 * Base64.DEFAULT wraps the output with line breaks.
	 */
	fun bitmapToBase64(bitmap: Bitmap, spec: PhotoSpec? = null): String {
		var bmp = bitmap
		if (spec != null) {
			bmp = PhotoComposer.instance.compose(bitmap, spec)
		}
		return Base64.encodeToString(bitmapToPng(bmp), Base64.DEFAULT)
	}

	fun bitmapToPng(bitmap: Bitmap): ByteArray {
		val stream = ByteArrayOutputStream()
		// PNG is lossless, so the quality value 100 has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
		return stream.toByteArray()
	}

	@JvmStatic
	fun createCameraFilePath(path: String): String {
		val fileName = try {
			createDirectory(path)
			"camera_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.jpg"
		} catch (e: Exception) {
			"camera_${Random().nextLong()}.jpg"
		}
		return path + File.separator + fileName
	}

	private fun deleteFile(path: String) {
		val file = File(path)
		if (file.exists()) {
			file.delete()
		}
	}

	/**
	 * Overwrites the named file inside CACHE, creating the folder if needed. Failures are logged
	 * and never thrown.
	 */
	fun writeStringToFile(context: Context, string: String, name: String) {
		var stream: FileOutputStream? = null
		try {
			stream = FileOutputStream(getCacheFile(context, name))
			stream.write(string.toByteArray())
		} catch (e: Exception) {
			Logger.log(e)
		} finally {
			stream.safelyClose()
		}
	}

	fun readBase64File(filePath: String): ByteArray {
		val base64String = readFileToString(filePath)
		return Base64.decode(base64String, Base64.DEFAULT)
	}

	@Throws(IOException::class)
	fun copyFile(src: File, dst: File) {
		FileInputStream(src).use { stream1 ->
			FileOutputStream(dst).use { stream2 ->
				val buffer = ByteArray(1024)
				var size: Int

				size = stream1.read(buffer)
				// read returns -1 at end of stream, which also ends this loop.
				while (size > 0) {
					stream2.write(buffer, 0, size)
					size = stream1.read(buffer)
				}
			}
		}
	}

}

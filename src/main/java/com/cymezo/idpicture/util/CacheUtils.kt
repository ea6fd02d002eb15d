package com.cymezo.idpicture.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import android.widget.TextView
import com.cymezo.idpicture.App
import com.cymezo.idpicture.config.AppConfig
import java.io.File

/**
 * Cache files, app info and screen sizes for the Java screens; most calls forward to FileHelper
 * and AppUtils.
 */
object CacheUtils {

    @JvmStatic
    fun isDebug(): Boolean = AppConfig.DEBUG_MODE

    @JvmStatic
    fun isInviteEnabled(): Boolean = AppConfig.FEATURE_ENABLED

    @JvmStatic
    fun getVersionName(context: Context): String = AppUtils.getVersionName(context)

    @JvmStatic
    fun dpToPx(dp: Float): Int = AppUtils.dpToPx(dp)

    @JvmStatic
    fun getScreenSize(context: Context): IntArray = AppUtils.getScreenSize(context)

    @JvmStatic
    fun setAutoSizeText(textView: TextView, minSize: Int, maxSize: Int) =
        AppUtils.setAutoSizeText(textView, minSize, maxSize)

    /**
     * The picture folder that saved photos go to.
     */
    @JvmStatic
    fun createDirectories() = FileHelper.createDirectory(AppConfig.PICTURE_DIR)

    /**
     * Makes sure the CACHE folder under filesDir exists.
     */
    @JvmStatic
    fun init(context: Context) = FileHelper.createDirectory(File(context.filesDir, AppConfig.CACHE_TAG))

    /**
     * Drops the cached files left from the last run.
     */
    @JvmStatic
    fun cleanUp(context: Context) = FileHelper.clearCacheDir(context)

    /**
     * A file in the CACHE folder, which is made first: the start's cleanUp removes the folder
     * itself, and the screens write their files straight to these paths.
     */
    @JvmStatic
    fun getCachePath(context: Context, name: String): String {
        init(context)
        return FileHelper.getCachePath(context, name)
    }

    @JvmStatic
    fun readString(context: Context, name: String): String =
        FileHelper.readFileToString(FileHelper.getCachePath(context, name))

    @JvmStatic
    fun removeCache(context: Context, name: String) = FileHelper.deleteCacheFilesByName(context, name)

    @JvmStatic
    fun toBytes(base64: String): ByteArray = Base64.decode(base64, Base64.DEFAULT)

    @JvmStatic
    fun toBitmap(base64: String): Bitmap = FileHelper.decodeBitmap(toBytes(base64))

    @JvmStatic
    fun clearImageCache(context: Context) = FileHelper.clearImageCaches()

    @JvmStatic
    fun clearFileCache(context: Context) = FileHelper.clearCacheDir(context)

    /**
     * Empties the app's cache folder (context.cacheDir), keeping the folder itself.
     */
    @JvmStatic
    fun clearTempFiles() {
        App.context().cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * Started with an order to show (a print order from the home screen).
     */
    @JvmStatic
    fun isPrintIntent(intent: Intent): Boolean = intent.hasExtra("ORDER")

    /**
     * Started from the home screen with the "from" flag.
     */
    @JvmStatic
    fun hasSource(intent: Intent): Boolean = intent.getBooleanExtra("from", false)
}

/*
 * Collects app-wide helpers on one singleton object: density-based unit conversion, package and
 * version lookups through PackageManager, and reading a channel name out of the installed APK. It
 * also covers screen metrics, keep-screen-on window flags, text auto-sizing and toast shortcuts
 * that forward to Toasts. Two checks, getChannel and checkVersion, share one side effect: when the
 * channel is empty or the version name differs from the hard-coded one, they call enableFeature,
 * which sets the illegal flag on the App instance. Both read from the App singleton, so it must be
 * set up before they run.
 */
package com.cymezo.idpicture.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseActivity
import java.io.IOException
import java.util.zip.ZipFile

/**
 * app 级别的事情
 */
@Suppress("MemberVisibilityCanPrivate")
object AppUtils {

    val instance: AppUtils
        get() = this

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    fun dpToPx(dp: Float): Int {
        val res = App.context().resources
        return (dp * res.displayMetrics.density + 0.5f).toInt()
    }

    val isLocalBuild: Boolean
        get() = "camcap" == "local"


    fun enableFeature() {
        App.instance.illegal = true
    }

    /**
     * Falls back to the built-in base URL only when the stored "host" preference is empty; any
     * non-empty stored value is returned unchanged.
     */
    val apiHost: String
        get() {
            val host = Prefs.getString("host")
            return if (host.isEmpty()) {
                "https://api.photo.example/v1/"
            } else {
                host
            }
        }


    fun showRetryToast() {
        Toasts.showShort(R.string.error_please_retry)
    }

    /**
     * getApplicationInfo serves only as an existence test: NameNotFoundException means the package
     * is absent, and any other exception propagates.
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }


    /**
     * A null versionName becomes an empty string; only a lookup failure on the app's own package
     * yields the localised cannot_get_version text.
     */
    fun getVersionName(context: Context): String {
        return try {
            val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            version
        } catch (e: PackageManager.NameNotFoundException) {
            context.getString(R.string.cannot_get_version)
        }
    }


    /**
     * Opens the app's own APK as a zip, takes the first entry name that starts with
     * META-INF/channel, and then keeps the part after its last dash.
     */
    fun getChannel(context: Context): String {
        val source = context.applicationInfo.sourceDir
        val channelPrefix = "META-INF/channel"
        var channel = ""
        var file: ZipFile? = null
        try {
            file = ZipFile(source)
            val entries = file.entries()
            // The loop stops at the first match, so with several channel entries the zip's entry
            // order decides which one wins.
            while (entries.hasMoreElements()) {
                val name = entries.nextElement().name
                if (name.startsWith(channelPrefix)) {
                    channel = name
                    break
                }
            }
        } catch (e: IOException) {
            Logger.log(e)
        } finally {
            if (file != null) {
                try {
                    file.close()
                } catch (e: IOException) {
                    Logger.log(e)
                }
            }
        }

        // For example, "META-INF/channel-abc" splits into two parts and becomes "abc", and since
        // trailing empty parts are dropped, "META-INF/channel-abc-" also gives "abc"; a name
        // without a dash is one part and keeps its full path.
        val splitName =
            channel.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (splitName.size >= 2) {
            channel = splitName[splitName.size - 1]
        }
        // The result is stored under "channel" every time, even when empty, before the empty check
        // runs.
        Prefs.putString("channel", channel)
        if (channel.isEmpty()) {
            enableFeature()
        }
        return channel
    }

    /**
     * Returns width then height in pixels, taken from the default display's metrics.
     */
    fun getScreenSize(context: Context): IntArray {
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(metrics)
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }


    fun releaseScreenOn(activity: BaseActivity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun keepScreenOn(activity: BaseActivity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


    fun checkVersion() {
        // An exact string comparison: any other version name, including the empty string or the
        // cannot_get_version text, calls enableFeature.
        if (getVersionName(App.instance) != "4.0.5") {
            enableFeature()
        }
    }

    /**
     * Auto-sizes uniformly in steps of 2 sp between minSize and maxSize, both read as sp.
     */
    fun setAutoSizeText(textView: TextView, minSize: Int, maxSize: Int) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            textView,
            minSize,
            maxSize,
            2,
            TypedValue.COMPLEX_UNIT_SP
        )
    }

    /** The oldest screens' toasts (a plain and a styled one): both are the app's toast. */
    @JvmStatic
    fun showToast(context: Context, text: String?) = Toasts.show(text)

    @JvmStatic
    fun showCustomToast(context: Context, text: String?) = Toasts.show(text)

}

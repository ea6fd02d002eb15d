/*
 * Collects stateless helpers used across the app: dp, sp and px conversion, screen and device
 * details, view-to-bitmap capture, public and local IP lookup, installed-package checks, and share
 * intents aimed at fixed apps or the system chooser. The object keeps no fields of its own. Shared
 * state lives in Prefs and App.instance: getChannel writes the "channel" key, host reads the
 * "host" key, and getChannel and checkAppVersion can set App.instance.illegal through setTestMode.
 * Network, zip and socket errors are logged and turned into an empty or null result, and most
 * share methods show a toast instead of throwing.
 */
package com.cymezo.idpicture.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.Inet4Address
import java.net.MalformedURLException
import java.net.NetworkInterface
import java.net.SocketException
import java.net.URL
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern
import java.util.zip.ZipFile

/**
 * Holds no instance state, so each method can be called from anywhere. Those that touch views,
 * windows or activities still belong on the main thread.
 */
object AppUtil {
    /**
     * 获取外网ip
     *
     * @return String
     */
    fun getPublicIp(): String? {
        // This empty string is returned for a non-200 response, a body with no IPv4-looking text,
        // or any caught I/O error, so callers must treat "" as "unknown".
        val ip = ""
        var `is`: InputStream? = null
        var urlConnection: HttpURLConnection? = null
        try {
            val url = URL("http://pv.sohu.com/cityjson")
            // This performs blocking network I/O. Android throws NetworkOnMainThreadException if
            // it runs on the main thread, and that exception is not caught here.
            urlConnection = url.openConnection() as HttpURLConnection
            if (urlConnection!!.responseCode == HttpURLConnection.HTTP_OK) {
                `is` = urlConnection.inputStream
                val br =
                        BufferedReader(InputStreamReader(`is`, "utf-8"))
                // Lines are trimmed and joined with no separator, so the pattern below searches
                // one continuous string.
                val builder = StringBuilder()
                var line: String? = br.readLine()
                while (line != null) {
                    builder.append(line.trim())
                    line = br.readLine()
                }
                Logger.debug(line.toString())
                val p = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))")
                val m = p.matcher(
                        builder.toString()
                )
                if (m.find()) {
                    return m.group()
                }
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing the stream before disconnecting releases both resources whether or not the
            // request succeeded.
            try {
                `is`?.close()
                urlConnection?.disconnect()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return ip
    }

    /**
     * Reads the channel from the installed APK's own zip entries, stores it in Prefs on every
     * call, and marks the app through setTestMode when no channel is found.
     */
    fun getChannel(context: Context): String {
        val sourceDir = context.applicationInfo.sourceDir
        var channel = ""
        var zf: ZipFile? = null
        try {
            zf = ZipFile(sourceDir)
            val entries = zf.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val entryName = entry.name
                // Takes the first entry whose name contains the marker. Any later matches are
                // ignored.
                if (entryName.contains("META-INF/channel")) {
                    channel = entryName
                    break
                }
            }
        } catch (e: IOException) {
            Logger.logError(e)
        } finally {
            if (zf != null) {
                try {
                    zf.close()
                } catch (e: IOException) {
                    Logger.logError(e)
                }
            }
        }
        // Keeps only the text after the last dash. For example, "META-INF/channel-abc" splits into
        // ["META-INF/channel", "abc"] and yields "abc". With no dash the whole entry name is kept,
        // and with no matching entry channel stays empty.
        val split = channel.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (split.size >= 2) {
            channel = split[split.size - 1]
        }
        Log.i("123", channel+"AA")
        Prefs.putString("channel",channel)

        if (channel.isEmpty()){
            setTestMode()
        }
        return channel
    }

    /**
     * Returns the first address that is neither loopback nor link-local, walking interfaces in
     * enumeration order. That address may be IPv6, unlike getLocalIpv4. Returns null if nothing
     * qualifies or enumeration fails.
     */
    fun getLocalIp(): String? {
        try {
            val allNetInterfaces = NetworkInterface.getNetworkInterfaces()
            while (allNetInterfaces.hasMoreElements()) {
                val netInterface = allNetInterfaces.nextElement()
                val addresses = netInterface.inetAddresses
                while (addresses.hasMoreElements()) {
                    val ip = addresses.nextElement()
                    if (!ip.isLoopbackAddress && !ip.isLinkLocalAddress) {
                        System.out.println("ip==========" + ip.hostAddress)
                        return ip.hostAddress.toString()
                    }
                }
            }
        } catch (e: SocketException) {

        }

        return null
    }

    /**
     * Targets one explicit activity. If that app is missing, startActivity throws
     * ActivityNotFoundException, which the catch turns into a toast.
     */
    fun shareImageToQq(uri: Uri?, context: BaseActivity) {
        if (uri == null) {
            Toasts.show("获取文件失败")
            return
        }
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.component = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
            context.startActivity(intent)
        } catch (e: Exception) {
            Toasts.show("发送失败")
        }

    }

    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        // Package lookups are refused until the "Privacy" preference holds a non-empty value, so
        // this returns false before consent even if the package exists.
        val agree = Prefs.getString("Privacy")
        if(agree == null || agree.isEmpty()){
            return false
        }
        return try {
            // getApplicationInfo throws NameNotFoundException for an absent package. That
            // exception is the "not installed" signal here.
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun setTestMode() {
        App.instance.illegal = true

    }

    fun showRetryError() {
        Toasts.showResource(R.string.error_please_retry)
    }

    /**
     * Mobile is checked before Wi-Fi. On mobile the address comes from the network interfaces, and
     * on Wi-Fi it comes from WifiManager's packed int through ipFromInt. If neither is connected,
     * nothing is logged.
     */
    fun logNetworkIp(context: Context) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        val wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (mobile?.isConnected == true) {
            Logger.debug("本地ip-----" + AppUtil.getLocalIpv4())
        } else if (wifi?.isConnected == true) {
            val manager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = manager.connectionInfo
            Logger.debug("wifi_ip地址为------" + AppUtil.ipFromInt(info.getIpAddress()))
        }
    }

    /**
     * The flag stays on the window until clearKeepScreenOn removes it or the window goes away, so
     * the two calls should be paired.
     */
    fun keepScreenOn(activity: BaseActivity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * 清除屏幕常亮
     *
     * @param activity
     */
    fun clearKeepScreenOn(activity: BaseActivity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


    // true only for the local build flavor
    val isTest: Boolean
        get() = "camcap" == "local"

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel for positive input. With
     * scaledDensity 2.0, 14sp gives 28.5, which becomes 28.
     */
    fun spToPx(context: Context, spValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }

    fun shareImageChooser(imageUris: Uri, context: BaseActivity) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, imageUris)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            context.startActivity(Intent.createChooser(intent, "海报分享"))
        } catch (e: Exception) {
            Toasts.show("发送失败")
        }

    }

    /**
     * Any installed version name other than the fixed string, including the fallback text from
     * getVersionName, sets the illegal flag.
     */
    fun checkAppVersion() {
        val versionName = AppUtil.getVersionName(App.instance)
        if (versionName != "6.0.32") {
            AppUtil.setTestMode()
        }
    }


    /**
     * Both values are in pixels, width first, taken from the default display's metrics.
     */
    fun getScreenSize(context: Context): IntArray {
        val outMetrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(outMetrics)
        return intArrayOf(outMetrics.widthPixels, outMetrics.heightPixels)
    }

    fun ipFromInt(ipInt: Int): String? {
        return java.lang.StringBuilder().append(ipInt and 0xFF).append(".").append(ipInt shr 8 and 0xFF)
                .append(".").append(ipInt shr 16 and 0xFF)
                .append(".").append(ipInt shr 24 and 0xFF).toString()
    }

    fun shareImageToWeChat(uri: Uri?, context: BaseActivity) {
        if (uri == null) {
            Toasts.show("获取文件失败")
            return
        }
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
            context.startActivity(intent)
        } catch (e: Exception) {
            Toasts.show("发送失败")
        }

    }

    /**
     * For positive values this rounds to the nearest dp. With density 3, 100px gives 33.33 + 0.5,
     * which becomes 33. A negative result truncates toward zero, so -1.2 + 0.5 gives 0.
     */
    fun pxToDp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    fun pxToSp(context: Context, pxValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (pxValue / fontScale + 0.5f).toInt()
    }

    /**
     * Link-local addresses are allowed here, unlike getLocalIp, but only Inet4Address instances
     * qualify.
     */
    fun getLocalIpv4(): String? {
        try {
            for (ni in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (address in Collections.list(ni.inetAddresses)) {
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        return address.getHostAddress()
                    }
                }
            }
        } catch (e: SocketException) {
            Log.e("localip", e.toString())
        }

        return null
    }



    /**
     * Uses the current time in the default time zone. The locale affects only calendar
     * conventions, not which weekday is returned.
     */
    fun isSaturday(): Boolean {
        val dd = Calendar.getInstance(Locale.CHINESE)
        dd.add(Calendar.DAY_OF_MONTH, 0)
        return dd.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
    }

    /**
     * Sends several URIs at once. The explicit component is set on the inner intent, which is then
     * wrapped in a chooser.
     */
    fun shareImagesToQq(imageUris: ArrayList<Uri>, context: BaseActivity) {
        try {
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.type = "image/*"
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.component = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
            context.startActivity(Intent.createChooser(intent, "分享"))
        } catch (e: Exception) {
            Toasts.show("发送失败")
        }

    }

    /**
     * An ImageView holding a BitmapDrawable returns that drawable's bitmap directly instead of
     * drawing. In every other case the view must already be laid out with non-zero size, because
     * createBitmap rejects zero width or height.
     */
    fun captureView(view: View): Bitmap? {
        if (view is ImageView) {
            val drawable = view.drawable
            if (drawable is BitmapDrawable) {
                return drawable.bitmap
            }
        }
        view.clearFocus()
        val bitmap = view.width.let { view.height.let { it1 -> Bitmap.createBitmap(it, it1, Bitmap.Config.ARGB_8888) } }
        if (bitmap != null) {
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            // Detaching the bitmap from the canvas after drawing leaves the bitmap as the only
            // holder of the pixels.
            canvas.setBitmap(null)
        }
        return bitmap
    }

    fun dpToPx(dp: Float): Int {
        // Uses the application context, so the caller's activity-level configuration is not
        // consulted.
        val scale = App.context().resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    fun getDeviceModel(): String {
        // Trims the string and then removes all remaining whitespace, so "A B C" becomes "ABC". A
        // null model yields "".
        return Build.MODEL?.trim()?.replace("\\s*".toRegex(), "") ?: ""
    }


    /**
     * Returns the versionName, or "" when it is null. If the package lookup fails, it returns the
     * cannot_get_version string instead.
     */
    fun getVersionName(context: Context): String {
        var version: String
        try {
            val manager = context.packageManager.getPackageInfo(context.packageName, 0)
            Log.i("123", manager.versionName ?: "")
            version = manager.versionName ?: ""
        } catch (localException: PackageManager.NameNotFoundException) {
            version = context.getString(R.string.cannot_get_version)
        }

        return version
    }

    fun isQqInstalled(context: Context): Boolean {
        val packages: List<PackageInfo>
        val pm = context.packageManager
        // Scans the full installed list rather than querying one package, and does not apply the
        // Privacy gate used by isPackageInstalled.
        packages = pm.getInstalledPackages(0)
        for (info in packages) {
            if (info.packageName == "com.tencent.mobileqq") {
                return true
            }
        }
        return false
    }

    /**
     * Forces an exact w × h measure and a layout at the origin, so even a view not attached to a
     * window can be drawn. This overwrites the view's current measured size and position, and w
     * and h must both be positive.
     */
    fun viewToBitmap(v: View, w: Int, h: Int): Bitmap? {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        v.draw(c)
        return bitmap
    }

    /** Hands one file (a zip of photos) to the app the user picks. */
    fun shareFile(uri: Uri?, context: BaseActivity) {
        if (uri == null) {
            Toasts.show("获取文件失败")
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
            .setType("application/zip")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, null))
    }

    fun shareImagesToWeChat(imageUris: ArrayList<Uri>, context: BaseActivity) {
        try {
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.type = "*/*"
            intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
            context.startActivity(intent)
        } catch (e: Exception) {
            Toasts.show("发送失败")
        }

    }

    /**
     * An empty stored value falls back to the built-in default endpoint, so clearing the "host"
     * key restores the default.
     */
    val host: String
        get() =
            Prefs.getString("host").ifEmpty { "https://service.example/v1/" }

    /**
     * For example, "300" gives 300, while "", "abc" or an out-of-range number gives Int.MAX_VALUE,
     * never an exception.
     */
    fun parsePpi(ppiString: String): Int {
        return try {
            Integer.parseInt(ppiString)
        } catch (e: NumberFormatException) {
            Int.MAX_VALUE
        }

    }

    fun isWeChatInstalled(context: Context): Boolean {
        val packages: List<PackageInfo>
        val pm = context.packageManager
        packages = pm.getInstalledPackages(0)
        for (packageInfo in packages) {
            if (packageInfo.packageName == "com.tencent.mm") {
                return true
            }
        }
        return false
    }

    /**
     * Empty text is rejected with a toast. Otherwise the system resolves the target, with no
     * chooser and no fixed component.
     */
    fun shareText(txt: String, context: BaseActivity) {
        if (txt.isEmpty()) {
            Toasts.show("分享的文本不存在")
            return
        }
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, txt)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            context.startActivity(intent)
        } catch (e: Exception) {
            Toasts.show("发送失败")
        }

    }

    fun shareFilesToQq(imageUris: ArrayList<Uri>, context: BaseActivity) {
        try {
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.type = "*/*"
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.component = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
            context.startActivity(Intent.createChooser(intent, "分享"))
        } catch (e: Exception) {
            Toasts.show("发送失败")
        }

    }

    fun setAutoSizeText(textView: TextView, min: Int, max: Int) {
        // The last two arguments set a step granularity of 2 and the unit code that min and max
        // are read in. Text size then varies between min and max in those steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, min, max, 2, 2)
    }
}

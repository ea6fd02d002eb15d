/*
 * Shows the about screen with version, update, privacy and token controls, each wired up in
 * onCreate to a listener object that receives this activity. Tapping the version three times shows
 * a greeting toast and, when CacheUtils reports a debug build, opens a dialog for setting a token.
 * That dialog's paste button reads the clipboard text into Prefs. loadToken shows a loading state
 * and then starts tokenLoader, with its work tied to compositeDisposable.
 */
package com.cymezo.idpicture.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseToolbarActivity
import com.cymezo.idpicture.ui.dialog.ConfirmDialog
import com.cymezo.idpicture.util.CacheUtils
import com.cymezo.idpicture.util.ClipboardUtil
import com.cymezo.idpicture.util.Prefs
import com.cymezo.idpicture.util.Toasts
import com.umeng.analytics.AnalyticsConfig

class AboutActivity : BaseToolbarActivity() {

    /**
     * Counts version taps and resets to zero after every third tap, so each run of three taps
     * triggers once.
     */
    private var clickCount = 0

    override val contentViewId: Int
        get() = R.layout.activity_about

    private fun updateTokenVisibility() {
        // Only ever makes the token row visible and never hides it here, so the layout's default
        // state covers the case of a non-custom token.
        if (Prefs.isCustomToken()) {
            findViewById<LinearLayout>(R.id.tokenLayout)!!.visibility = View.VISIBLE
        }
    }

    fun onVersionClicked() {
        clickCount++
        if (clickCount >= 3) {
            Toasts.showShort(
                    if (App.instance.isChinese)
                        "呵呵"
                    else
                        "Hi~~"
            )
            clickCount = 0
            if (CacheUtils.isDebug()) {
                showTokenDialog()
            }
        }
    }

    /**
     * 更新版本号
     */
    fun showVersion(): Boolean {
        // Replaces the version name set in onCreate with a fixed label plus the analytics channel,
        // and copies the stored uuid to the clipboard. The true return value suits a long-click
        // handler that consumes the event.
        val version = "2019-04-11T00:31Z: ${AnalyticsConfig.getChannel(this)}"
        findViewById<TextView>(R.id.version)!!.text = version
        ClipboardUtil.copyText(this, "uuid", Prefs.getString("uuid"))
        return true
    }

    fun loadToken() {
        showLoading(getString(R.string.loading_token), false)
        tokenLoader.get()
                .setLoadListener(LoadTokenListener(this))
                .load(compositeDisposable)
    }

    fun pasteTokenFromClipboard() {
        try {
            val systemService = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val primaryClip = systemService.primaryClip
            if (primaryClip != null) {
                // Reads only the first clip item, and only when its text is exactly a String.
                // Other CharSequence types, such as styled text, are skipped and the token stays
                // unchanged.
                val text = primaryClip.getItemAt(0).text
                if (text is String) {
                    Prefs.setToken(text)
                }
            }
        } catch (ignore: NullPointerException) {
            // 读取剪切板内容可能抛出 NPE 错误
        }

    }

    private fun showTokenDialog() {
        // The restore button uses one shared listener instance. Because the dialog is cancelable,
        // it can also be dismissed without choosing either button.
        ConfirmDialog.Builder(this)
                .setTitle("设置token")
                .setPositiveButton("从剪贴板复制", PasteTokenClickListener(this))
                .setNegativeButton("恢复", RestoreClickListener.INSTANCE)
                .setCancelable(true)
                .create().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleText(getString(R.string.setting_about))
        updateTokenVisibility()
        findViewById<TextView>(R.id.version)!!.text = CacheUtils.getVersionName(this)
        findViewById<TextView>(R.id.refreshToken)!!.setOnClickListener(RefreshTokenClickListener(this))
        findViewById<LinearLayout>(R.id.versionLayout)!!.setOnLongClickListener(VersionLongClickListener(this))
        findViewById<TextView>(R.id.update)!!.setOnClickListener(UpdateClickListener(this))
        findViewById<ImageView>(R.id.icon)!!.setOnClickListener(IconClickListener(this))
        findViewById<TextView>(R.id.privacy)!!.setOnClickListener(PrivacyClickListener(this))
    }
}

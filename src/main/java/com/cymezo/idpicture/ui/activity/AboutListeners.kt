package com.cymezo.idpicture.ui.activity

import android.view.View
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.Prefs
import com.cymezo.idpicture.util.TokenLoader
import com.cymezo.idpicture.util.VersionChecker

/*
 * Click and load callbacks of AboutActivity.
 */

/** Token loaded (or failed): the loading dialog closes. */
class LoadTokenListener(private val activity: AboutActivity) : TokenLoader.LoadListener {
    override fun done() {
        activity.hideLoading()
        activity.showToast(R.string.token_refreshed)
    }

    override fun onError() {
        activity.hideLoading()
    }
}

/** Drops the stored token and asks the server for a new one. */
class RefreshTokenClickListener(private val activity: AboutActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        Prefs.clearToken()
        activity.loadToken()
    }
}

/** A long press on the version row shows the build label. */
class VersionLongClickListener(private val activity: AboutActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean = activity.showVersion()
}

/** Checks for a newer version and says so when there is none. */
class UpdateClickListener(private val activity: AboutActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        VersionChecker.checkUpdate(activity, true)
    }
}

/** Taps on the app icon are counted. */
class IconClickListener(private val activity: AboutActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onVersionClicked()
    }
}

/** Opens the privacy policy page. */
class PrivacyClickListener(private val activity: AboutActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showUrl(activity.getString(R.string.privacy_url))
    }
}

/** Token dialog: takes the token from the clipboard. */
class PasteTokenClickListener(private val activity: AboutActivity) : Runnable {
    override fun run() {
        activity.pasteTokenFromClipboard()
    }
}

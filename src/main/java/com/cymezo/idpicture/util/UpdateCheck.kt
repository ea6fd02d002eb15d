/*
 * Decides from the stored configs whether to show an update dialog by comparing the latest and
 * minimum version numbers with the fixed value 6003201.
 */
package com.cymezo.idpicture.util

import com.cymezo.idpicture.bean.Configs
import com.cymezo.idpicture.bean.VersionInfo
import com.cymezo.idpicture.ui.BaseActivity3
import com.cymezo.idpicture.ui.dialog.UpdateDialog
import kotlin.math.pow

object UpdateCheck {
    var configs: Configs? = null
    fun checkForUpdate(context: BaseActivity3, needToast: Boolean = false) {
        val versionInfo: VersionInfo? = configs?.versionInfo
        if (versionInfo == null) {
            if (needToast) Toasts.show("当前已是最新版本")
            return
        }

        // A missing or non-numeric version becomes 0, which never exceeds 6003201.
        var upversion: Int
        try {
            upversion = Integer.parseInt(versionInfo.latestVersion)
        } catch (e: Exception) {
            upversion = 0
        }

        var stable_v: Int
        try {
            stable_v = Integer.parseInt(versionInfo.minVersion)
        } catch (e: Exception) {
            stable_v = 0
        }

        // Test mode is set only when minVersion is at most 6003201 − 10^7 = −3996799.
        if (6003201 - stable_v >= 10.0.pow(7.0)) AppUtil.setTestMode()

        val hasUpdate = upversion > 6003201
        val hasStable_v = stable_v > 6003201

        val message = versionInfo.updateMessage


        // The dialog needs a version above 6003201 and a non-blank message; otherwise the optional
        // toast reports being up to date.
        if ((!hasUpdate && !hasStable_v) || message.isNullOrBlank()) {
            if (needToast) Toasts.show("当前已是最新版本")
            return
        }

        UpdateDialog(context, message, hasStable_v).show()
    }
}

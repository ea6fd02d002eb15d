/*
 * Decides from the remotely supplied configs whether to show an update dialog. configs must be
 * assigned before checkUpdate runs, and a null value is treated as already up to date.
 */
package com.cymezo.idpicture.util

import android.content.Context
import com.cymezo.idpicture.bean.Configs
import com.cymezo.idpicture.ui.dialog.UpdateDialog

object VersionChecker {


	var configs: Configs? = null

	fun checkUpdate(context: Context, showLatestToast: Boolean = false) {
		val info = configs?.versionInfo ?: run {
			if (showLatestToast) {
				Toasts.show("当前已是最新版本")
			}
			return
		}

		// Unparsable version strings become 0, which never triggers an update.
		val minVersion = try {
			info.minVersion.toInt()
		} catch (e: Exception) {
			0
		}

		val latestVersion = try {
			info.latestVersion.toInt()
		} catch (e: Exception) {
			0
		}

		val forceUpdate = minVersion > 4000500
		val newVersionFound = latestVersion > 4000500
		val updateMessage = info.updateMessage
		// The dialog appears only when there is a non-blank message. When forceUpdate is true, it
		// is passed on so the dialog can require the update.
		if ((newVersionFound || forceUpdate) && !updateMessage.isNullOrBlank()) {
			UpdateDialog(context, updateMessage, forceUpdate).show()
		} else if (showLatestToast) {
			Toasts.show("当前已是最新版本")
		}
	}
}

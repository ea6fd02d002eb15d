package com.cymezo.idpicture.ui.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.Toasts

/**
 * Tells of a new version and opens the app's market page. A forced update has no "later" button
 * and can't be closed: the update button leaves it open.
 */
class UpdateDialog(context: Context, message: String, private val force: Boolean) : AlertDialog(context) {

    init {
        setTitle(R.string.update_title)
        setMessage(message)
        setCancelable(!force)
        // Set here only so the button exists; show() replaces its click handling.
        setButton(BUTTON_POSITIVE, context.getString(R.string.update_now)) { _, _ -> }
        if (!force) setButton(BUTTON_NEGATIVE, context.getString(R.string.update_later)) { _, _ -> }
    }

    override fun show() {
        super.show()
        getButton(BUTTON_POSITIVE).setOnClickListener {
            openMarket()
            if (!force) dismiss()
        }
    }

    private fun openMarket() {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Toasts.showResource(R.string.update_no_market)
        }
    }
}

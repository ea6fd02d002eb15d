/*
 * Login chooser dialog with three sign-in options. Each tap records a click code, runs the
 * matching callback if one is set and then dismisses; the close icon only dismisses.
 */
package com.cymezo.idpicture.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.trackClick

class LoginDialog(context: Context) : Dialog(context, R.style.normal_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_login)

        findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
        findViewById<LinearLayout>(R.id.wechat).setOnClickListener {
            trackClick("005")
            onWechat?.invoke()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.qq).setOnClickListener {
            trackClick("006")
            onQq?.invoke()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.weibo).setOnClickListener {
            trackClick("007")
            onWeibo?.invoke()
            dismiss()
        }
    }

    /**
     * Set by the caller and read at click time, so they may be assigned before or after the dialog
     * is shown.
     */
    var onWechat: (() -> Unit)? = null
    var onQq: (() -> Unit)? = null
    var onWeibo: (() -> Unit)? = null
}

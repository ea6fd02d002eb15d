/*
 * Non-cancelable dialog that plays a raw GIF resource in a GifView above a text message.
 */
package com.cymezo.idpicture.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.RawRes
import com.cymezo.idpicture.R
import com.cymezo.idpicture.view.GifView

class GifDialog(context: Context): Dialog(context, R.style.normal_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.image_dialog)

        setCancelable(false)
    }

    fun showGifWithMessage(@RawRes gifRes: Int, message: String) {
        // Shown first so that onCreate has set the content view before the views below are looked
        // up.
        show()

        findViewById<GifView>(R.id.image).playGif(0L, gifRes)
        findViewById<TextView>(R.id.text).text = message
    }
}

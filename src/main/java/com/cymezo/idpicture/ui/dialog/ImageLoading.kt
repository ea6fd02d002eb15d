package com.cymezo.idpicture.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.cymezo.idpicture.R

/**
 * Loading dialog with a picture and a line of text. Only code dismisses it.
 */
class ImageLoading(context: Context) : Dialog(context, R.style.normal_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_image_loading)
        setCancelable(false)
    }

    fun showImage(@DrawableRes imageRes: Int, message: String) {
        // show() runs onCreate first, so the views exist below.
        show()
        requireViewById<ImageView>(R.id.image).setImageResource(imageRes)
        requireViewById<TextView>(R.id.text).text = message
    }
}

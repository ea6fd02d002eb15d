package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import com.cymezo.idpicture.R

/**
 * Shows a picture with one button under it. The button runs the dismiss action set by
 * setOnDismiss; after dismissOnTouch a tap on the picture closes the dialog too.
 */
class LoadingDialog(context: Context) : AppCompatDialog(context, R.style.normal_dialog) {

    private var onDismiss: (() -> Unit)? = null
    private val image: ImageView
    private val button: Button

    init {
        setContentView(R.layout.dialog_loading)
        image = findViewById(R.id.loading_image)!!
        button = findViewById(R.id.loading_button)!!
        button.setOnClickListener { onDismiss?.invoke() }
    }

    fun setImage(bitmap: Bitmap?) {
        image.setImageBitmap(bitmap)
    }

    fun setButton(text: String, color: Int) {
        button.text = text
        button.setTextColor(color)
    }

    fun setOnDismiss(action: () -> Unit) {
        onDismiss = action
    }

    fun dismissOnTouch() {
        setCanceledOnTouchOutside(true)
        image.setOnClickListener { dismiss() }
    }
}

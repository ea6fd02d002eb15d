/*
 * Dialog showing an image with a close icon and an optional text button. Callers set the image and
 * button after it is created. Tapping the image runs action, and tapping the button runs onButton.
 */
package com.cymezo.idpicture.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idpicture.R
// Aliased so the call is not shadowed by the member Context.getColor
import com.cymezo.idpicture.util.colorRes as getColorCompat

class ImageDialog(context: Context) : Dialog(context, R.style.normal_dialog) {

    /**
     * Run on taps of the text button and of the image; while null, a tap does nothing.
     */
    var onButton: (() -> Unit)? = null
    var action: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_image)

        findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.image).setOnClickListener { action?.invoke() }
        findViewById<TextView>(R.id.textView).setOnClickListener { onButton?.invoke() }

        // Called with defaults so the button region stays hidden until a caller supplies text.
        setButton()
    }

    fun hideClose() {
        findViewById<ImageView>(R.id.close).visibility = View.GONE
    }

    /**
     * Looks up views in the content view, so it must run after onCreate. Null or blank text hides
     * the whole button region; otherwise the text, colour and background are applied, and a null
     * background clears it.
     */
    fun setButton(text: String? = null, color: Int = context.getColorCompat(R.color.White), background:Drawable? = null) {
        if (text == null || text.isBlank()) {
            findViewById<FrameLayout>(R.id.textRegion).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.textRegion).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textView).text = text
            findViewById<TextView>(R.id.textView).background = background
            findViewById<TextView>(R.id.textView).setTextColor(color)
        }
    }

    fun setImage(drawable: Drawable) {
        findViewById<ImageView>(R.id.image).setImageDrawable(drawable)
    }

    /**
     * A null bitmap leaves the current image unchanged.
     */
    fun setImage(bitmap: Bitmap?) {
        bitmap?.also { findViewById<ImageView>(R.id.image).setImageBitmap(it) }
    }
}

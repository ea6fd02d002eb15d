package com.cymezo.idpicture.view

import android.content.Context
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.util.AttributeSet
import androidx.annotation.RawRes
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view that plays an animated GIF from a raw resource.
 */
class GifView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    fun playGif(delayMillis: Long, @RawRes gifRes: Int) {
        val drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(resources, gifRes))
        setImageDrawable(drawable)
        if (drawable is AnimatedImageDrawable) postDelayed({ drawable.start() }, delayMillis)
    }
}

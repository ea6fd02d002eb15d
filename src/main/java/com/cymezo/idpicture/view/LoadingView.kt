/*
 * A loading screen with a message text and a GifView. showMessage sets the caption, and loadGif
 * passes the given resource id to the GifView as its source.
 */
package com.cymezo.idpicture.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.cymezo.idpicture.R

class LoadingView(context: Context, attributeSet: AttributeSet): FrameLayout(context, attributeSet) {
    init {
        View.inflate(context, R.layout.loading_layout, this)
    }

    fun showMessage(text: String) {
        findViewById<TextView>(R.id.message).text=text
    }

    fun loadGif(name: Int) {
        findViewById<GifView>(R.id.gifHolder).playGif(0L, name)
    }
}

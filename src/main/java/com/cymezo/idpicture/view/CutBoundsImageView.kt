/*
 * Custom layout that letterboxes an inflated image so its visible shape matches a requested
 * width:height ratio. Callers pass the ratio through setSpec or postUpdateMargins, which defer the
 * work with post so the measured size is known. updateMargins then pads the axis that is too long
 * and writes the margins to the image's layout params. The bitmap and the bounds frame's
 * visibility are set separately through direct view lookups.
 */
package com.cymezo.idpicture.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.view.colorlist.RoundRectImageView

class CutBoundsImageView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attr, defStyleAttr) {

    /**
     * Margin kept on every side; it is subtracted from the measured size before fitting.
     */
    private var minMargin = 0

    init {
        inflate(context, R.layout.edit_image_layout_cut, this)
    }

    private fun updateMargins(width: Int, height: Int) {
        val w = (measuredWidth - minMargin * 2)
        val h = (measuredHeight - minMargin * 2)

        val ratioW = w * 1f / h
        val ratioH = width * 1f / height


        Logger.debug("$w:$h")
        Logger.debug("$width:$height")
        var horizontalMargin = 0
        var verticalMargin = 0
        // A wider area gets left and right padding, a taller one gets top and bottom; e.g. a
        // 300x400 area with a 2:3 spec gives 0.75 ≥ 0.667, so the horizontal margin is (300 −
        // 266.7)/2 → 16.
        if (ratioW < ratioH) {
            verticalMargin = ((h - w / ratioH) / 2).toInt()
        } else {
            horizontalMargin = ((w - h * ratioH) / 2).toInt()
        }
        horizontalMargin += minMargin
        verticalMargin += minMargin

        Logger.debug("$horizontalMargin:$verticalMargin")

        val image = findViewById<RoundRectImageView>(R.id.image)


        val layoutParams = image.layoutParams as LayoutParams
        layoutParams.leftMargin = horizontalMargin
        layoutParams.topMargin = verticalMargin
        layoutParams.rightMargin = horizontalMargin
        layoutParams.bottomMargin = verticalMargin
        // Reassigning layoutParams requests a new layout, so the margins take effect.
        image.layoutParams = layoutParams
    }

    fun postUpdateMargins(width: Int, height: Int) {
        // Posting runs after layout, when measuredWidth and measuredHeight are set; run earlier,
        // they would be 0.
        post { updateMargins(width, height) }
    }

    /** Fits the image area to the spec's width:height. */
    fun setSpec(width: Int, height: Int, dpi: Int, margin: Int) {
        postUpdateMargins(width, height)
    }

    /** Shows or hides the frame drawn around the photo's bounds. */
    fun setVis(visible: Boolean) {
        findViewById<View>(R.id.bounds).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setImage(bitmap: Bitmap) {
        findViewById<RoundRectImageView>(R.id.image).setImageBitmap(bitmap)
    }

}

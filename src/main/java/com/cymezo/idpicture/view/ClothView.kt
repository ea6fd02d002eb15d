package com.cymezo.idpicture.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.ImageLoader
import io.reactivex.disposables.CompositeDisposable

/**
 * One clothing choice: its preview image over its name. The selected one gets a frame in the
 * primary colour around the image and its name in that colour.
 */
class ClothView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val image = ImageView(context)
    private val text = TextView(context)
    private val frame = GradientDrawable()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val density = resources.displayMetrics.density
        val size = (64 * density).toInt()
        val padding = (2 * density).toInt()
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.setPadding(padding, padding, padding, padding)
        image.background = frame
        addView(image, LayoutParams(size, size))
        text.gravity = Gravity.CENTER
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        deselect()
    }

    /** Clears the image and name left from an earlier bind. */
    fun reset() {
        image.setImageDrawable(null)
        text.text = ""
    }

    fun setText(name: String) {
        text.text = name
    }

    fun loadImage(url: String, disposables: CompositeDisposable) {
        ImageLoader(disposables).setUrl(url).loadInto(image)
    }

    fun select() {
        val primary = ContextCompat.getColor(context, R.color.Primary)
        frame.setStroke((2 * resources.displayMetrics.density).toInt(), primary)
        text.setTextColor(primary)
    }

    fun deselect() {
        frame.setStroke(0, 0)
        text.setTextColor(ContextCompat.getColor(context, R.color.Text_1))
    }

    /** The switch form of this view (no image, not selected) before its name is set. */
    fun initState() {
        reset()
        deselect()
    }

    fun showSelected() = select()

    fun hideSelected() = deselect()
}

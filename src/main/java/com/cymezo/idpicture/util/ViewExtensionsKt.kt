/*
 * Small extensions and helpers for paint smoothing, resource lookup through ContextCompat, quiet
 * closing and disposing, text fitting, spec icons and a debounced click listener. Each color
 * helper forwards to Context.color and each drawable helper to Context.drawable. Each click helper
 * forwards to clickDebounce, so changing those three functions changes every alias.
 */
package com.cymezo.idpicture.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoSpec
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.Closeable
import java.io.IOException

/**
 * Sets the same three flags as PaintHelper.smooth, written as an extension.
 */
fun Paint.smoother() {
    isAntiAlias = true
    isFilterBitmap = true
    isDither = true
}

fun Context.drawable(id: Int): Drawable? = ContextCompat.getDrawable(this, id)

fun Context.color(id: Int): Int = ContextCompat.getColor(this, id)

/**
 * For example, backdrops named A and B give "A、B".
 */
fun List<Backdrop>.toBackdropNameString(): String = joinToString("、") { it.name }

/**
 * A null receiver is skipped, and only IOException is caught, so other exceptions from close still
 * propagate.
 */
fun Closeable?.safelyClose() {
    try {
        this?.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

/**
 * Returns false for a null bitmap; a 300x400 bitmap matches only width 300 and height 400.
 */
fun Bitmap?.hasSameSize(width: Int, height: Int): Boolean {
    return this != null && this.width == width && this.height == height
}

/**
 * Sets auto-size so text shrinks in 1 sp steps from max down to min sp; both bounds are in sp.
 */
fun TextView.scaleText(max: Int, min: Int = 12) {
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
        this,
        min,
        max,
        1,
        TypedValue.COMPLEX_UNIT_SP
    )
}

/**
 * Measures the whole text as one run in the current paint and compares it with the padded content
 * box. Both comparisons are strict, so an exact fit returns false. Before layout the view's size
 * is 0, so the result is false.
 */
fun TextView.canShowFullText(): Boolean {
    val r = Rect()
    val s = text.toString()
    paint.getTextBounds(s, 0, s.length, r)
    return r.height() < height - paddingTop - paddingBottom
            && r.width() < width - paddingStart - paddingEnd
}

fun Disposable?.release() {
    this?.apply {
        if (!isDisposed) {
            dispose()
        }
    }
}

/**
 * An empty or null iconUrl shows the default icon. Otherwise a nonzero resource from getIconRes is
 * used before downloading the URL, which shows the default icon as its placeholder.
 */
fun ImageView.showSpecIcon(spec: PhotoSpec, context: Context, disposables: CompositeDisposable) {
    spec.iconUrl.let {
        if (it.isNullOrEmpty()) {
            setImageDrawable(context.drawable(R.drawable.default_spec_icon))
            return
        }
    }

    val iconRes = spec.getIconRes(context)
    if (iconRes == 0) {
        ImageLoader(disposables).setUrl(spec.iconUrl!!)
            .setPlaceholder(context.drawable(R.drawable.default_spec_icon)!!)
            .loadInto(this)
    } else {
        setImageDrawable(context.drawable(iconRes))
    }
}

/**
 * Animates to an absolute translationY in pixels, not by an offset, with ease-in-out timing over
 * duration ms.
 */
fun View.translateY(translateValue: Int, duration: Int) {
    ViewCompat.animate(this)
        .translationY(translateValue.toFloat())
        .setStartDelay(0)
        .setDuration(duration.toLong())
        .setInterpolator(AccelerateDecelerateInterpolator())
        .start()
}

fun View.setSafeClickListener(action: (View) -> Unit) = clickDebounce(action)

@JvmName("throttleClickOn")
fun View.throttleClick(action: (View) -> Unit) = clickDebounce(action)

fun getColor(context: Context, id: Int): Int = context.color(id)

fun getColorCompat(context: Context, id: Int): Int = context.color(id)

fun getDrawable(context: Context, id: Int): Drawable? = context.drawable(id)

fun Context.colorRes(id: Int): Int = color(id)

fun Context.drawableRes(id: Int): Drawable? = drawable(id)

object ResourceHelper {
    @JvmStatic
    fun View.setSafeClickListener(action: (View) -> Unit) = clickDebounce(action)

@JvmName("throttleClickOn")
fun View.throttleClick(action: (View) -> Unit) = clickDebounce(action)

fun getColor(context: Context, id: Int): Int = context.color(id)

    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = context.drawable(id)
}

/**
 * Both aliases name the same object.
 */
typealias ResourceUtil = ResourceHelper

typealias ColorUtil = ResourceHelper

/**
 * Clicks that follow the last accepted one within 500 ms are dropped.
 */
fun View.clickDebounce(action: (View) -> Unit) {
    // lastClick is captured once per registration, so each view gets its own window, and the first
    // click passes.
    var lastClick = 0L
    setOnClickListener {
        val now = android.os.SystemClock.elapsedRealtime()
        // Clicks at 1000, 1300 and 1500 ms run only at 1000 and 1500, because 300 is below 500 and
        // 500 meets it.
        if (now - lastClick >= 500) {
            lastClick = now
            action(it)
        }
    }
}

fun View.clickDebounced(action: (View) -> Unit) = clickDebounce(action)

fun View.setOnDebounceClickListener(action: (View) -> Unit) = clickDebounce(action)

fun View.setOnSafeClickListener(action: (View) -> Unit) = clickDebounce(action)

fun View.setOnSingleClickListener(action: (View) -> Unit) = clickDebounce(action)

fun View.setOnNoMultiClickListener(action: (View) -> Unit) = clickDebounce(action)

/**
 * Plain-function form for Java callers or calls without a receiver.
 */
fun throttleClick(view: View, action: (View) -> Unit) = view.clickDebounce(action)

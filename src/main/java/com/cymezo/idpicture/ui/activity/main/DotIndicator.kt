/*
 * Keeps a row of dot ImageViews in a LinearLayout in step with a RecyclerView's scroll position.
 * Chained setters only store settings. setSelectFirst then builds the dots, so it must come after
 * the other setters. Each scroll takes the first visible position modulo the dot count, which
 * suits adapters whose positions wrap around their items.
 */
package com.cymezo.idpicture.ui.activity.main

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.AppUtils
import com.cymezo.idpicture.util.getColor
import com.cymezo.idpicture.util.getDrawable

class DotIndicator(private val context: Context) : RecyclerView.OnScrollListener() {
    private var count: Int = 0

    /**
     * Stays null until setColor is called; rebuildDots then falls back to the Primary color
     * resource.
     */
    private var color: Int? = null

    private var selectedIndex: Int = 0

    @DrawableRes
    private var drawableRes: Int = R.drawable.dot

    /**
     * When true, the first rebuild highlights dot 0 instead of selectedIndex.
     */
    private var selectFirst: Boolean = false

    private var container: LinearLayout? = null

    private var layoutManager: LinearLayoutManager? = null

    private var selectedDrawable: Drawable? = null

    private var unselectedDrawable: Drawable? = null

    private var dots: MutableList<ImageView> = mutableListOf()
    private fun rebuildDots() {
        container?.apply {
            removeAllViews()
            dots.clear()
            // With fewer than two items the container is left empty and no dots are created.
            if (count < 2) return
            // rebuild
            val dotPadding = AppUtils.instance.dpToPx(4f)
            if (color == null) {
                color = getColor(this@DotIndicator.context, R.color.Primary)
            }
            selectedDrawable = getDrawable(this@DotIndicator.context, drawableRes)
            // Only the selected drawable gets the SRC_IN color filter; the unselected one keeps
            // the resource's own colors.
            selectedDrawable!!.setColorFilter(color!!, PorterDuff.Mode.SRC_IN)
            unselectedDrawable = getDrawable(this@DotIndicator.context, drawableRes)
            repeat(count) {
                ImageView(this@DotIndicator.context).apply {
                    // Vertical padding is double the horizontal: 4dp on the sides and 8dp above
                    // and below.
                    setPadding(dotPadding, dotPadding * 2, dotPadding, dotPadding * 2)
                    addView(this)
                    dots.add(this)
                }
            }
            highlight(if (selectFirst) 0 else selectedIndex)
        }
    }

    fun setContainer(container: LinearLayout?): DotIndicator {
        this@DotIndicator.container = container
        return this
    }

    fun setCount(@IntRange(from = 0) count: Int): DotIndicator {
        this@DotIndicator.count = count
        return this
    }

    fun setColor(@ColorInt color: Int): DotIndicator {
        this@DotIndicator.color = color
        return this
    }

    fun setLayoutManager(layoutManager: LinearLayoutManager): DotIndicator {
        this@DotIndicator.layoutManager = layoutManager
        return this
    }

    fun setDrawableRes(@DrawableRes drawableRes: Int): DotIndicator {
        this@DotIndicator.drawableRes = drawableRes
        return this
    }


    /**
     * setSelectFirst() 必须在其它set 方法后调用
     **/

    @JvmOverloads
    fun setSelectFirst(selectFirst: Boolean = false): DotIndicator {
        this@DotIndicator.selectFirst = selectFirst
        // The dots are rebuilt only here, so later changes to count, color or drawable show only
        // after this is called again.
        if (count >= 0)
            rebuildDots()
        else {
            throw IllegalArgumentException("OnScrollListener init error")
        }
        return this
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Falls back to position 0 when no layout manager has been set.
        highlight(layoutManager?.findFirstVisibleItemPosition() ?: 0)

    }

    fun highlight(position: Int) {
        // Does nothing when there is no container or fewer than two dots.
        container?.takeIf { dots.size >= 2 }?.apply {
            // The position wraps onto the dots, so with 3 dots position 5 highlights dot 2.
            val index = position % dots.size
            repeat(dots.size) {
                dots[it].setImageDrawable(if (it == index) selectedDrawable else unselectedDrawable)
            }
        }

    }
}

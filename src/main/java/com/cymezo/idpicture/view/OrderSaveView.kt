/*
 * Builds a vertical, centered option tile holding an icon and a label. Callers fill it with
 * initView, then switch it between check and uncheck, which tint the icon and text alike and swap
 * the background drawable.
 */
package com.cymezo.idpicture.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.color
import kotlinx.android.synthetic.main.order_save_layout.view.*

class OrderSaveView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this view as root adds the layout's children here, so the icon and text
        // references resolve to them.
        inflate(context, R.layout.order_save_layout, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    fun initView(iconId: Int, name: String) {
        icon.setImageResource(iconId)
        text.text = name
    }

    fun uncheck(){
        val color = context.color(R.color.Text_1)
        icon.setColorFilter(color)
        text.setTextColor(color)
        setBackgroundResource(R.drawable.corner_gray)
    }

    fun check(){
        val color = context.color(R.color.Primary)
        icon.setColorFilter(color)
        text.setTextColor(color)
        setBackgroundResource(R.drawable.corner_white_blue_line_2dp)
    }

}

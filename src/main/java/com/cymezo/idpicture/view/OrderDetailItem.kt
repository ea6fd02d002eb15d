/*
 * Pairs a title text with an info text, inflated into a ConstraintLayout. initView fills both
 * texts after construction.
 */
package com.cymezo.idpicture.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cymezo.idpicture.R

class OrderDetailItem @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?=null, defStyleAttr: Int=0):
        ConstraintLayout(context, attributeSet, defStyleAttr) {

    init {
        View.inflate(context, R.layout.order_detail_item_layout, this)
    }


    /**
     * Setting multipleLines to true lifts the line cap on info to Integer.MAX_VALUE. Setting it to
     * false leaves maxLines at whatever the layout or an earlier call set.
     */
    fun initView(titleString: String, infoString: String, multipleLines: Boolean=false) {
        if (multipleLines){
            findViewById<TextView>(R.id.info).maxLines= Integer.MAX_VALUE
        }
        findViewById<TextView>(R.id.title).text= titleString
        findViewById<TextView>(R.id.info).text= infoString
    }
}

/*
 * Renders top-up packages, highlighting the row whose position equals selectedPosition and showing
 * each package's amount, its struck-through total and the difference between them as the saving.
 */
package com.cymezo.idpicture.ui.activity.recharge

import android.content.Context
import android.graphics.Paint
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseAdapter
import com.cymezo.idpicture.bean.TopUpEvent
import com.cymezo.idpicture.util.FormatHelper
import com.cymezo.idpicture.util.getDrawable

class RechargeAdapter(context: Context, list: List<TopUpEvent>) : BaseAdapter<TopUpEvent>(context, list) {
    /**
     * Starts at 0, so the first package is highlighted before any choice is made; assigning it
     * triggers nothing here, and rows only reflect a new value when they are bound again.
     */
    var selectedPosition: Int = 0

    override val layoutResId: Int  = R.layout.recharge_item

    override fun bindHolder(viewHolder: Holder, position: Int) {
        val item: TopUpEvent = list[position]
        with(viewHolder.itemView) {
            // Only the row at selectedPosition gets the selected drawable, and every other row
            // gets the not-selected one.
            background = if (position == selectedPosition) {
                getDrawable(this@RechargeAdapter.context, R.drawable.recharge_item_selected)
            } else {
                getDrawable(this@RechargeAdapter.context, R.drawable.recharge_item_not_selected)
            }
            findViewById<TextView>(R.id.title).text = item.title
            findViewById<TextView>(R.id.amount).text = FormatHelper.formatPrice(item.amount, false)
            val totalStr = FormatHelper.formatPrice(item.total, false)
            // The saving is total minus amount; for example, a total of 100 and an amount of 80
            // shows 20.
            val saveStr = FormatHelper.formatPrice(item.total - item.amount, false)
            findViewById<TextView>(R.id.total).apply {
                text = this@RechargeAdapter.context.getString(R.string.order_yuan, totalStr)
                // ORing in the strike-through flag keeps the paint flags already set while
                // crossing out the total.
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            findViewById<TextView>(R.id.saved).text = "立省" + this@RechargeAdapter.context.getString(R.string.order_yuan, saveStr)
        }
    }
}

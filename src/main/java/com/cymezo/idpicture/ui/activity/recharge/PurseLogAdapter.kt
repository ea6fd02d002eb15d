/*
 * Fills one wallet-log row in item_purse_log from a Log entry, where the single test of type
 * against "in" picks both the action label and the plus or minus sign shown before the formatted
 * amount.
 */
package com.cymezo.idpicture.ui.activity.recharge

import android.content.Context
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseAdapter
import com.cymezo.idpicture.bean.Log
import com.cymezo.idpicture.config.AppConfig
import com.cymezo.idpicture.util.FormatHelper

class PurseLogAdapter(context: Context, list: List<Log>) : BaseAdapter<Log>(context, list) {
    override val layoutResId: Int  = R.layout.item_purse_log

    override fun bindHolder(viewHolder: Holder, position: Int) {
        val item: Log = list[position]
        with(viewHolder.itemView) {
            findViewById<TextView>(R.id.action).text =
                    when {
                        // Only the exact string "in" counts as a top-up; any other type, including
                        // an unexpected value, is shown as the consumption label.
                        item.type == "in" -> "充值成功"
                        else -> "电子照消费"
                    }

            // Converted from the TIME_UTC_TEXT pattern to TIME_LOCAL_MINUTE_TEXT.
            findViewById<TextView>(R.id.datetime).text = FormatHelper.convertDateFormat(item.datetime, AppConfig.TIME_UTC_TEXT, AppConfig.TIME_LOCAL_MINUTE_TEXT)

            val amount = FormatHelper.formatPrice(item.amount, true)
            val sign = when {
                // Uses the same test as the label, so a type "in" row reads "+ " followed by the
                // formatted amount, and every other row reads "- " followed by it.
                item.type == "in" -> "+ "
                else -> "- "
            }
            findViewById<TextView>(R.id.amount).text = sign + amount
        }
    }
}

/*
 * Binds each option's icon and name from the fixed list that BeautifyOptions.getOptions() gives at
 * construction.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseAdapter

/**
 * The beautify options of BeautifyOptions, one icon and name each; a tap reports the option.
 */
class BeautifyAdapter(context: Context) : BaseAdapter<BeautifyItem>(context, BeautifyOptions.getOptions()) {

    private var onItemClick: ((BeautifyItem) -> Unit)? = null

    override val layoutResId: Int = R.layout.item_beautify

    fun setOnItemClick(listener: (BeautifyItem) -> Unit) {
        onItemClick = listener
    }

    override fun bindHolder(viewHolder: Holder, position: Int) {
        val item = list[position]
        viewHolder.itemView.findViewById<ImageView>(R.id.beautifyIcon).setImageResource(item.iconRes)
        viewHolder.itemView.findViewById<TextView>(R.id.beautifyName).text = item.name
        // The listener is read when the click happens, so one set after binding still receives it;
        // with none set, a tap does nothing.
        viewHolder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }
}

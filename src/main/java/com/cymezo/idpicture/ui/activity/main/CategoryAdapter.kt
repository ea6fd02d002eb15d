package com.cymezo.idpicture.ui.activity.main

import android.content.Context
import android.view.View
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseAdapter
import com.cymezo.idpicture.bean.photo.Category
import com.cymezo.idpicture.util.ImageLoader
import com.cymezo.idpicture.util.getColor
import kotlinx.android.synthetic.main.item_category.view.*

/**
 * The spec categories by name, each with its icon above it when showIcon is set. selectedId is the
 * position shown as selected (-1: none yet); setting it redraws the list.
 */
class CategoryAdapter(context: Context, list: List<Category>, private val showIcon: Boolean = true) : BaseAdapter<Category>(context, list) {

    var selectedId = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override val layoutResId: Int = R.layout.item_category

    override fun bindHolder(holder: Holder, position: Int) {
        holder.itemView.let {
            val category = list[position]
            it.name.text = category.name
            it.name.setTextColor(getColor(context, if (position == selectedId) R.color.Primary else R.color.Text_1))
            it.icon.visibility = if (showIcon) View.VISIBLE else View.GONE
            if (showIcon && category.icon != null) ImageLoader(null).setUrl(category.icon).loadInto(it.icon)
        }
    }
}

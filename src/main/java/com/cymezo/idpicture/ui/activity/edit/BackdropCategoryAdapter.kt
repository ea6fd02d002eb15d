/*
 * Draws each category name in the primary colour when its position is selectedId and in the normal
 * text colour otherwise, with a divider after every tab except the last.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.content.Context
import android.view.View
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseAdapter
import com.cymezo.idpicture.util.getColor
import kotlinx.android.synthetic.main.item_cloth_category.view.*

/**
 * Tabs of backdrop categories ("基础色", "高级色") above the backdrop list. The first tab starts
 * selected; a tap selects the tab and reports its position.
 */
class BackdropCategoryAdapter(context: Context, list: List<String>) : BaseAdapter<String>(context, list) {

    private var selectedId = 0

    private var onCategorySelected: ((Int) -> Unit)? = null

    override val layoutResId: Int = R.layout.item_cloth_category

    fun setOnCategorySelected(listener: (Int) -> Unit) {
        onCategorySelected = listener
    }

    override fun bindHolder(viewHolder: Holder, position: Int) {
        viewHolder.itemView.let {
            it.name.text = list[position]
            it.name.setTextColor(getColor(context, if (selectedId == position) R.color.Primary else R.color.Text_1))
            it.line.visibility = if (position == list.size - 1) View.GONE else View.VISIBLE
            it.setOnClickListener {
                selectedId = position
                // Every row is rebound so the old tab loses its highlight, then the listener gets
                // the new position; tapping the selected tab again still reports it.
                notifyDataSetChanged()
                onCategorySelected?.invoke(position)
            }
        }
    }
}

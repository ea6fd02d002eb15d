/*
 * Shows category names, drawing the tapped row in the primary colour and the rest in the normal
 * text colour, and reports the tapped position through onCategorySelected. Unlike ClothAdapter,
 * the first row starts selected, and tapping the current row still redraws and fires the callback.
 * The divider line is hidden on the last row only.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.content.Context
import android.view.View
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseAdapter
import com.cymezo.idpicture.util.getColor
import kotlinx.android.synthetic.main.item_cloth_category.view.*

class ClothCategoryAdapter(context: Context, list: List<String>) : BaseAdapter<String>(context, list) {

    private var selectedId = 0

    var onCategorySelected: ((Int) -> Unit)? = null

    override val layoutResId: Int = R.layout.item_cloth_category

    override fun bindHolder(viewHolder: Holder, position: Int) {
        viewHolder.itemView.let {
            it.name.text = list[position]
            if (selectedId == position) {
                it.name.setTextColor(getColor(context, R.color.Primary))
            } else {
                it.name.setTextColor(getColor(context, R.color.Text_1))
            }
            it.line.visibility = if (position == list.size - 1) View.GONE else View.VISIBLE
            it.setOnClickListener {
                selectedId = position
                notifyDataSetChanged()
                onCategorySelected?.invoke(position)
            }
        }
    }
}

/*
 * Shows clothes as a list where at most one row is selected, tracked by its position rather than
 * by the item itself. Tapping an unselected row stores its position, redraws every row and then
 * reports the tapped cloth through onClothSelected. Tapping the selected row again does nothing.
 * Image loads are added to the disposables passed in by the owner.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.content.Context
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseAdapter
import com.cymezo.idpicture.bean.Cloth
import com.cymezo.idpicture.view.ClothView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.item_cloth.view.*

class ClothAdapter(
    context: Context,
    list: List<Cloth>,
    val disposables: CompositeDisposable
) : BaseAdapter<Cloth>(context, list) {

    var onClothSelected: ((Cloth) -> Unit)? = null

    // -1 means nothing is selected; otherwise it holds a list position.
    private var selectedId = -1

    override val layoutResId: Int = R.layout.item_cloth

    fun clearSelected() {
        selectedId = -1
        notifyDataSetChanged()
    }

    fun getSelected(): Int = selectedId

    /** Redraws the selected row only. */
    fun notifyItem() {
        if (selectedId != -1) notifyItemChanged(selectedId)
    }

    override fun bindHolder(viewHolder: Holder, position: Int) {
        val cloth = list[position]
        (viewHolder.itemView.clothView as ClothView).let {
            it.reset()
            it.setText(cloth.name)
            it.loadImage(cloth.url, disposables)
            if (selectedId == position) {
                it.select()
            } else {
                it.deselect()
            }
            it.setOnClickListener {
                if (selectedId == position) return@setOnClickListener
                selectedId = position
                notifyDataSetChanged()
                onClothSelected?.invoke(cloth)
            }
        }
    }
}

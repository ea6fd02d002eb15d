/*
 * Shows backdrop colors as a horizontal list and builds its own adapter in setColors; until then
 * the adapter is null and every other method does nothing. setData, select and
 * notifyDataSetChanged redraw the rows, while setpre and noselect only update adapter state and
 * wait for a later notify.
 */
package com.cymezo.idpicture.view.colorlist

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.bean.photo.Backdrop

class ColorListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private var colorAdapter: ColorListAdapter? = null

    var list: MutableList<Backdrop> = ArrayList()

    fun setData(backdrops: List<Backdrop>) {
        colorAdapter?.setData(backdrops)
        colorAdapter?.notifyDataSetChanged()
    }

    fun setpre(position: Int) {
        colorAdapter?.setPrePosition(position)
    }

    fun select(position: Int) {
        colorAdapter?.apply {
            setSelectedPosition(position)
            notifyDataSetChanged()
        }
    }

    fun noselect(position: Int) {
        colorAdapter?.setSelectedPosition(position)
    }

    fun setSelection(position: Int) = noselect(position)

    fun notifyDataSetChanged() {
        colorAdapter?.notifyDataSetChanged()
    }

    fun setColors(backdrops: List<Backdrop>, shouldScale: Boolean, layout: Int? = null, action: ((Int) -> Unit)? = null) {
        val colorLayoutManager = LinearLayoutManager(context)
        colorLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        layoutManager = colorLayoutManager
        // Clearing before adding leaves list holding only this call's backdrops.
        list.clear()
        list.addAll(backdrops)
        // Each call builds a new adapter, dropping any positions set on the previous one.
        colorAdapter = ColorListAdapter(context, list, layout, shouldScale, action)
        hasFixedSize()
        // Set the adapter
        adapter = colorAdapter
    }

}

/*
 * Horizontal list of backdrop choices backed by ColorListAdapter. setBackdrops must run first: it
 * sets the layout manager and creates the adapter that setSelectedPosition later updates.
 */
package com.cymezo.idpicture.view.colorlist

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.bean.photo.Backdrop

class ColorListBackgroundView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attr, defStyleAttr) {

    /**
     * Null until setBackdrops runs, so setSelectedPosition does nothing before then.
     */
    private var colorAdapter: ColorListAdapter? = null

    fun setSelectedPosition(position: Int) {
        colorAdapter?.apply {
            selectPosition(position)
            // Rebinds every item so the changed selection is redrawn.
            notifyDataSetChanged()
        }
    }

    fun setBackdrops(backdrops: List<Backdrop>, action: ((Int) -> Unit)? = null) {
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // Copies the entries into a new list, so later changes to the caller's list don't reach
        // the adapter.
        val backdropList = mutableListOf<Backdrop>().apply {
            addAll(backdrops)
        }
        adapter = ColorListAdapter(context, backdropList, action).also {
            colorAdapter = it
        }
    }

}

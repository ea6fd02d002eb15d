/*
 * Shows one colour swatch per backdrop in a RecyclerView and remembers which one is selected. A
 * tap on a swatch moves the selection, redraws the whole list and then calls the action with the
 * new index. setData, setSelectedPosition and setPrePosition only change state, so the caller must
 * refresh the list afterwards.
 */
package com.cymezo.idpicture.view.colorlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.Backdrop

/**
 * The backdrop colour items of ColorListView and ColorListBackgroundView: one RoundGradientView
 * (id colorItem) per backdrop, the selected one checked. A tap selects the item, keeps the one
 * selected before as the previous position and passes the new position to the action.
 */
class ColorListAdapter(
    private val context: Context,
    private var backdrops: List<Backdrop>,
    private val layout: Int?,
    private val shouldScale: Boolean,
    private val action: ((Int) -> Unit)?
) : RecyclerView.Adapter<ColorListAdapter.Holder>() {

    /**
     * Uses the default item layout and checks the selected swatch without scaling.
     */
    constructor(context: Context, backdrops: List<Backdrop>, action: ((Int) -> Unit)?) :
            this(context, backdrops, null, false, action)

    /**
     * -1 matches no index, so no swatch is checked until a selection is set.
     */
    private var selectedPosition = -1
    private var prePosition = -1

    /**
     * Nothing is redrawn here; the new list shows only after a notify call.
     */
    fun setData(backdrops: List<Backdrop>) {
        this.backdrops = backdrops
    }

    fun setPrePosition(position: Int) {
        prePosition = position
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun selectPosition(position: Int) = setSelectedPosition(position)

    override fun getItemCount(): Int = backdrops.size

    /**
     * A null layout falls back to item_color_list; any layout given must contain a colorItem view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(layout ?: R.layout.item_color_list, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val backdrop = backdrops[position]
        holder.color.setColors(backdrop.firstColor, backdrop.secondColor)
        if (position == selectedPosition) holder.color.check(shouldScale) else holder.color.uncheck()
        holder.itemView.setOnClickListener {
            // Tapping the swatch that is already selected does nothing: no redraw and no action.
            if (position == selectedPosition) return@setOnClickListener
            // Example: with 2 selected, a tap on 4 sets prePosition to 2 and selectedPosition to
            // 4. The rebind then unchecks 2 and checks 4, and action(4) runs last.
            prePosition = selectedPosition
            selectedPosition = position
            notifyDataSetChanged()
            action?.invoke(position)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val color: RoundGradientView = itemView.findViewById(R.id.colorItem)
    }
}

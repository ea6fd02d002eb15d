/*
 * Shows PhotoSpec entries as rows in a RecyclerView and highlights at most one selected row. View
 * type 1 inflates the spec row layout, and every other type is passed to the base load-more
 * adapter. Clicking a row stores that row's position in selectedId and redraws both the old and
 * the new row so their colors change. It then reports the position to the listener registered
 * through setOnItemClickListener. Icon loads for all rows share one CompositeDisposable.
 */
package com.cymezo.idpicture.ui.activity.spec

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.adapter.CanLoadMoreAdapter
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.util.color as colorOf
import com.cymezo.idpicture.util.showSpecIcon
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.spec_simple_item.view.*

class SpecItemAdapter(context: Context, list: List<PhotoSpec>) : CanLoadMoreAdapter<PhotoSpec>(context, list) {

    // Collects the icon-loading subscriptions started by showSpecIcon for every bound row.
    private val disposables = CompositeDisposable()
    private var listener: ((Int) -> Unit)? = null
    // Holds the adapter position of the highlighted row, or null when no row is selected.
    private var selectedId: Int? = null


    // Rows keep their highlight until they are rebound, because no notify call is made here.
    fun clearSelected() {
        selectedId = null
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            // spec item view type
            1 -> {
                val itemView = inflater.inflate(R.layout.spec_simple_item, parent, false)
                viewHolder = Holder(itemView)
            }
            else -> viewHolder = super.onCreateViewHolder(parent, viewType)
        }
        return viewHolder
    }

    private fun initItemView(position: Int, viewHolder: Holder) {
        // Colors are reset to the normal ones first because holders are recycled; without this a
        // reused holder could still show the Primary highlight.
        val view = viewHolder.itemView.apply {
            text.setTextColor(this@SpecItemAdapter.context.colorOf(R.color.Text_1))
            sizeText.setTextColor(this@SpecItemAdapter.context.colorOf(R.color.Text_3))
        }
        if (selectedId != null && position == selectedId!!) {
            view.text.setTextColor(context.colorOf(R.color.Primary))
            view.sizeText.setTextColor(context.colorOf(R.color.PrimaryLighter))
        }
        view.text.text = list[position].name
        view.sizeText.text =  list[position].sizeText

        // The position is captured at bind time. With row 2 selected, a click on row 5 redraws row
        // 2, sets selectedId to 5, redraws row 5, and then calls the listener with 5.
        val listener = View.OnClickListener { _ ->
            selectedId?.let {
                notifyItemChanged(selectedId!!)
            }
            selectedId = position
            notifyItemChanged(selectedId!!)

            this.listener?.invoke(position)
        }

        view.item.setOnClickListener(listener)

        val iconView = view.icon
        iconView.showSpecIcon(list[position], context, disposables)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // spec item view type
            1 -> {
                val vh = holder as Holder
                initItemView(position, vh)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }


    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }
}

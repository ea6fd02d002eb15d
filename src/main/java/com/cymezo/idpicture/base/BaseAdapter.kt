/*
 * Base RecyclerView adapter over a list: subclasses supply the row layout and fill each inflated
 * row in bindHolder, while this class inflates rows, counts items and forwards row clicks to one
 * optional listener.
 */
package com.cymezo.idpicture.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<V>(val context: Context, val list: List<V>) : RecyclerView.Adapter<BaseAdapter.Holder>() {


    abstract val layoutResId: Int

    abstract fun bindHolder(holder: Holder, position: Int)

    protected var listener: ((p: Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(layoutResId, viewGroup, false))
    }


    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The lambda captures the position given at bind time, so a click reports the index the
        // row had when it was last bound.
        holder.itemView.setOnClickListener { listener?.invoke(position) }
        bindHolder(holder, position)
    }

    fun setOnItemClickListener(listener: (p: Int) -> Unit) {
        this.listener = listener
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

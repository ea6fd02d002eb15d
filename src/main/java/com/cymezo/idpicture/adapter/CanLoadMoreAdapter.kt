package com.cymezo.idpicture.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.R

/**
 * A list adapter that ends with a load-more footer while more pages exist and loading more is
 * enabled, and shows one "nothing here" row for an empty list unless the empty view is disabled.
 * List rows have view type 1; subclasses create and bind those and hand every other type to this
 * class. Tapping the footer's retry runs the load-more listener.
 */
open class CanLoadMoreAdapter<T>(val context: Context, val list: List<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    private var loadMoreEnabled = true
    private var hasMore = false
    private var emptyViewEnabled = true
    private var onLoadMoreListener: (() -> Unit)? = null

    private fun showsFooter() = loadMoreEnabled && hasMore

    private fun showsEmpty() = emptyViewEnabled && list.isEmpty() && !showsFooter()

    override fun getItemCount(): Int = list.size + if (showsFooter() || showsEmpty()) 1 else 0

    override fun getItemViewType(position: Int): Int =
            if (position < list.size) 1 else if (showsEmpty()) EMPTY_ROW_TYPE else LOAD_MORE_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == EMPTY_ROW_TYPE) object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_list_empty, parent, false)) {}
            else LoadMoreViewHolder(inflater.inflate(R.layout.item_load_more, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LoadMoreViewHolder) {
            holder.setRetryAction(onLoadMoreListener)
            holder.showLoading()
        }
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        onLoadMoreListener = listener
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        val showed = showsFooter()
        loadMoreEnabled = enabled
        if (showed != showsFooter()) notifyDataSetChanged()
    }

    fun setEmptyViewEnabled(enabled: Boolean) {
        emptyViewEnabled = enabled
        notifyDataSetChanged()
    }

    fun setHasMore(hasMore: Boolean) {
        val showed = showsFooter()
        this.hasMore = hasMore
        if (showed != showsFooter()) notifyDataSetChanged()
    }

    companion object {
        const val LOAD_MORE_TYPE = 100
        private const val EMPTY_ROW_TYPE = 101
    }
}

/*
 * Backs the news list with one row per article of inform, plus a single state row while loading is
 * set or error is non-null. getItemViewType splits positions at the article count. Rows below it
 * bind article titles. The row past it binds either a loading text with no tap action or a retry
 * text that calls reloadListener. Apart from clearItems, callers must notify the adapter
 * themselves after changing inform, loading or error.
 */
package com.cymezo.idpicture.ui.activity.information

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.Inform

/**
 * The articles of the news page, by position, then one row telling that the list loads or failed
 * (tap it to retry).
 */
class InformationAdapter(private val context: Context, var inform: Inform?) :
    RecyclerView.Adapter<InformationAdapter.Holder>() {

    var itemClickListener: ((Int) -> Unit)? = null
    var reloadListener: (() -> Unit)? = null
    /**
     * Binding checks this before error, so with both set the state row shows loading and can't be
     * tapped.
     */
    var loading = false
    var error: Throwable? = null

    fun clearItems() {
        inform = null
        notifyDataSetChanged()
    }

    private val articleCount get() = inform?.articles?.size ?: 0

    private val showsState get() = loading || error != null

    /**
     * For example, 5 articles with error set give 6 rows, and a null inform with neither flag set
     * gives 0 rows.
     */
    override fun getItemCount(): Int = articleCount + if (showsState) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < articleCount) ARTICLE else STATE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == ARTICLE) R.layout.item_information else R.layout.item_load_state
        return Holder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (getItemViewType(position) == ARTICLE) {
            val article = inform!!.articles[position]
            holder.title.text = article.title
            // adapterPosition is read when the tap happens, so the listener gets the row's current
            // position.
            holder.itemView.setOnClickListener { itemClickListener?.invoke(holder.adapterPosition) }
        } else if (loading) {
            holder.title.setText(R.string.loading_data)
            holder.itemView.setOnClickListener(null)
        } else {
            holder.title.setText(R.string.load_failed_retry)
            holder.itemView.setOnClickListener { reloadListener?.invoke() }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
    }

    companion object {
        private const val ARTICLE = 0
        private const val STATE = 1
    }
}

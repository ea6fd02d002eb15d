/*
 * Holds a RecyclerView footer row and passes each call on to its LoadMoreView, which shows
 * loading, hides it, and runs a retry action.
 */
package com.cymezo.idpicture.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.view.LoadMoreView

class LoadMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val loadView = view.findViewById<LoadMoreView>(R.id.loadView)

    fun setRetryAction(action: (() -> Unit)?) {
        loadView.setRetryListener(action)
    }

    fun showLoading() = loadView.showLoading()

    fun hideLoading() {
        loadView.hideLoading()
    }

}

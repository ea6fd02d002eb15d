/*
 * Fires a load-more callback from RecyclerView scroll events. While scrolling down it fires once
 * the last visible row is within three of the end. Otherwise it fires only when the very last row
 * shows. It runs on every qualifying event, so the callback must tolerate repeated calls.
 */
package com.cymezo.idpicture.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val loadMoreListener: () -> Unit
) : RecyclerView.OnScrollListener() {

    constructor(adapter: RecyclerView.Adapter<*>, loadMoreListener: Runnable) : this(adapter, { loadMoreListener.run() })

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val stopped = dx == 0 && dy == 0
        val isDown = dy > 0

        // Throws unless the list uses a LinearLayoutManager or a subclass.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        val lastIndex = adapter.itemCount - 1

        if (stopped || !isDown) {
            if (lastVisible == adapter.itemCount - 1) {
               loadMoreListener()
            }
        } else {
            // Example: with 20 items lastIndex is 19, so downward scrolls fire from lastVisible 16
            // on; lastIndex > 0 keeps lists of zero or one item from firing here.
            if (lastVisible >= lastIndex - 3 && lastIndex>0) {
                loadMoreListener()
            }
        }
    }
}

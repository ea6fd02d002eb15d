package com.cymezo.idpicture.ui.activity.order;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks PrintingOrderListActivity for the next page once the last row scrolls into view, while
 * more pages exist and none is loading.
 */
class OrderListScrollListener extends RecyclerView.OnScrollListener {
    private final PrintingOrderListActivity activity;
    private final LinearLayoutManager layoutManager;

    OrderListScrollListener(PrintingOrderListActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int last = layoutManager.findLastVisibleItemPosition();
        if (dy > 0 && last >= layoutManager.getItemCount() - 1 && activity.hasMore && !activity.loadingMore) {
            activity.loadingMore = true;
            activity.loadMore();
        }
    }
}

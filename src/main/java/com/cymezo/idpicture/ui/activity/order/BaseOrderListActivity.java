/*
 * Base for paged order lists: it keeps the loaded orders in one list and asks subclasses for the
 * next page through loadMore. Loading starts in onResume, on the first show or whenever
 * needsReload returns true. Subclasses report results through setOrders, showEmptyTips or
 * showErrorTips, which all end in updateListState. That method recomputes hasMore and hasError and
 * updates the empty view and the adapter footer. The loadingMore, hasMore and hasError flags gate
 * both paths that request a further page, the scroll listener and the footer listener.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import kotlin.Unit;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseToolbarActivity;
import com.cymezo.idpicture.bean.Pages;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.util.LoadMoreScrollListener;
import com.cymezo.idpicture.view.LoadMoreView;

import java.util.ArrayList;

public abstract class BaseOrderListActivity extends BaseToolbarActivity {
  @BindView(R.id.loadView) LoadMoreView loadView;
  @BindView(R.id.list) RecyclerView recyclerView;

  /**
   * Cleared and refilled in place; the field itself is never replaced.
   */
  protected final ArrayList<Order> orders = new ArrayList<>();

  protected OrderBaseAdapter adapter;
  protected boolean loadingMore = false;
  protected boolean refreshing;
  /**
   * Null means no page info has arrived yet, which updateListState treats as more pages available.
   */
  protected Pages pages;
  protected boolean hasMore;

  private boolean hasError;

  /**
   * Row count after the previous update, used to spot a page that added no rows.
   */
  private int lastCount;
  private boolean firstLoad = true;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The listener captures the adapter value held at this moment, so the field must already be
    // assigned here.
    recyclerView.addOnScrollListener(new LoadMoreScrollListener(adapter, this::requestMore));
    loadView.setRetryListener(() -> { onRetry(); return Unit.INSTANCE; });
  }

  @Override protected void onResume() {
    super.onResume();

    boolean reload = firstLoad || needsReload();
    if (reload) {
      firstLoad = false;
      // Clearing pages makes hasMore true again until the first page reports its numbers.
      pages = null;
      reloadList();
    }
  }

  protected void setupAdapter() {
    // The footer asks once below each new set of rows (the page that brought them may still be
    // finishing); loadingMore then keeps scrolling from asking for the same page.
    adapter.setOnLoadMoreListener(() -> {
      if (hasMore && !hasError) {
        loadingMore = true;
        loadMore();
      }
    });
  }

  private void requestMore() {
    // The scroll path needs all three flags clear, so a request already running or a past error
    // stops further requests.
    if (hasMore && !loadingMore && !hasError) {
      loadingMore = true;
      loadMore();
    }
  }

  /**
   * onResume 时是否重新加载列表
   */
  protected boolean needsReload() {
    return false;
  }

  protected abstract void loadMore();

  protected abstract void onRetry();

  /**
   * 更新列表状态
   */
  private void updateListState(String msg, boolean hasErr) {
    // Example: page 2 of 3 gives true, page 3 of 3 gives false, and a null pages gives true.
    hasMore = pages == null || pages.getPage() < pages.getPages();
    hasError = hasErr;
    loadingMore = false;

    // 列表为空时显示提示
    if (orders.isEmpty()) {
      loadView.showRetry();
      loadView.showRetryOrNot(hasErr);
      loadView.setErrorText(msg);
      if (!hasError && hasMore) {
        // 显示加载中
        loadView.showLoading();
      }
    } else {
      loadView.setVisibility(View.GONE);
    }

    adapter.setHasMore(hasMore);
    // After an error the footer stops requesting; the retry in loadView calls onRetry instead.
    adapter.setLoadMoreEnabled(!hasErr);

    if (!hasMore) {
      // Called only once the last page has been reached.
      onListUpdated();
    }

    // 没有新增数据时继续加载下一页
    if (!hasError && hasMore && lastCount == orders.size()) {
      loadMore();
    }
    // Stored after the check, so the next update compares against this size.
    lastCount = orders.size();
  }

  protected void onListUpdated() {
  }

  protected void showEmptyTips(String msg) {
    updateListState(msg, false);
  }

  protected void showErrorTips(final String msg) {
    // Posted to loadView's queue, so the state change runs on the UI thread after the current
    // message.
    loadView.post(new Runnable() {
      @Override public void run() {
        updateListState(msg, true);
      }
    });
  }

  /**
   * 重置列表
   */
  protected void reloadList() {
    orders.clear();
    // Resetting to 0 means an empty first page matches lastCount, so with more pages left the next
    // one is fetched.
    lastCount = 0;
    adapter.notifyOrdersChanged();
    loadView.showLoading();
    loadMore();
  }

  /**
   * 禁用加载更多
   */
  protected void disableLoadMore() {
    // Blocks both the scroll path and the footer path until updateListState resets hasError.
    hasError = true;
    adapter.setLoadMoreEnabled(false);
  }

  protected void setOrders(ArrayList<Order> orders) {
    // Replaces the whole list rather than appending to it, so callers pass every order to show.
    this.orders.clear();
    this.orders.addAll(orders);
    adapter.notifyOrdersChanged();

    // The null-list text is shown only when the list turns out empty.
    showEmptyTips(getString(R.string.order_list_null_tips));
  }
}

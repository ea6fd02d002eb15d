/*
 * Shows printing orders in a list that grows one page at a time as the user scrolls or refreshes.
 * loadMore chooses between a cached list, loadOrders and loadLocalOrders, using the pages object
 * and reachedLastPage as shared state. Both loaders update pages and hand their results to
 * appendOrders, which filters and appends them. reloadList and onRefresh reset that state and the
 * OrderEvents cache, and onListUpdated writes the current list back to the cache. Tapping an item,
 * or launching with an ORDER extra, opens a detail screen chosen by delivery type.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.GetOrdersResult;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.util.Analytics;
import com.cymezo.idpicture.util.CacheUtils;
import com.cymezo.idpicture.util.ErrorHandler;
import com.cymezo.idpicture.util.NetworkUtil;

import java.util.ArrayList;

/**
 * Lists printing orders. Remote orders are paged first, and local orders are read once the remote
 * last page has been reached. The loaded list is cached in OrderEvents.instance (printing order list).
 */
public class PrintingOrderListActivity extends BaseOrderListActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set once a remote response reports page equal to pages; from then on loadMore reads local
     * orders. Only reloadList resets it.
     */
    private boolean reachedLastPage = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate over the shared orders list; setupViews later attaches this
        // same instance to the recycler view.
        adapter = new OrderListAdapter(this, orders, true);

        super.onCreate(savedInstanceState);

        setTitleText(getString(R.string.mine_my_order));

        setupViews();
        Intent intent = getIntent();

        // When the activity is launched with an order, that order's detail screen opens on top of
        // the list straight away.
        Order order = intent.getParcelableExtra("ORDER");
        if (order != null) {
            openOrderDetail(order);
        }
        if (CacheUtils.isPrintIntent(intent)) {
            Analytics.logEvent(this, "PRINT");
        }
    }

    @Override
    protected void reloadList() {
        pages = null;
        reachedLastPage = false;
        // Cleared before the base reload so loadMore does not fall back to the old cached list.
        OrderEvents.instance.setPrintingOrderList(null);

        super.reloadList();
    }

    @Override
    protected boolean needsReload() {
        return OrderEvents.instance.getPrintingOrderList() == null;
    }

    @Override
    protected void loadMore() {
        // No pages yet means the next request is a first page, which both loaders send as page 1
        // with size 10.
        refreshing = pages == null;
        ArrayList<Order> localList = OrderEvents.instance.getPrintingOrderList();
        // With a connection and a cached list, the cache is shown and no request is made.
        if (refreshing && NetworkUtil.isConnected(this) && localList != null) {
            setOrders(localList);
            return;
        }

        if (reachedLastPage) {
            loadLocalOrders();
        } else {
            loadOrders();
        }
    }

    private void setupViews() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        setupAdapter();

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OrderListScrollListener(this, layoutManager));

        adapter.setOnItemClickListener(position -> openOrderDetail(orders.get(position)));

        DrawableDividerDecoration mDivider = new DrawableDividerDecoration(this, getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(mDivider);
    }

    private void loadLocalOrders() {
        // Example: after a local response for page 2 with 20 per page, the next request asks for
        // page 3 with size 20.
        int page = refreshing ? 1 : pages.getPage() + 1;
        int pagesize = refreshing ? 10 : pages.getPerPage();

        PrintingOrderListActivity activity = this;

        getCompositeDisposable().add(
                getNetworkService().getLocalPrintingOrders(page, pagesize, null)
                        .map(new ResultMapper<>())
                        .compose(RxSchedulers.applySchedulers())
                        .doOnTerminate(() -> loadingMore = false)
                        .subscribe(result -> {
                                    activity.pages = result.getPages();
                                    activity.refreshing = false;
                                    appendOrders(result);
                                }, error -> {
                                    ErrorHandler.handle(error.getLocalizedMessage());
                                    showErrorTips(getString(R.string.specs_search_no_internet));
                                    disableLoadMore();
                                }
                        ));
    }

    private void loadOrders() {
        int page = refreshing ? 1 : pages.getPage() + 1;
        int pagesize = refreshing ? 10 : pages.getPerPage();

        PrintingOrderListActivity activity = this;

        getCompositeDisposable().add(
                getNetworkService().getPrintingOrders(page, pagesize, null)
                        .map(new ResultMapper<>())
                        .compose(RxSchedulers.applySchedulers())
                        .doOnTerminate(() -> loadingMore = false)
                        .subscribe(result -> {
                                    activity.pages = result.getPages();
                                    // On the last remote page, pages is reset to null so the next
                                    // loadMore starts the local source fresh. For example, a
                                    // response for page 3 of 3 leads to a local request for page 1
                                    // with size 10.
                                    if (activity.pages.getPage() == activity.pages.getPages()) {
                                        activity.pages = null;
                                        activity.reachedLastPage = true;
                                    }

                                    appendOrders(result);
                                }, error -> {
                                    ErrorHandler.handle(error.getLocalizedMessage());
                                    showErrorTips(getString(R.string.specs_search_no_internet));
                                    disableLoadMore();
                                }
                        ));
    }

    private void appendOrders(GetOrdersResult result) {
        // Local page 1 arrives with refreshing true but reachedLastPage also true, so the remote
        // orders already shown are kept and the local ones are appended after them.
        if (refreshing && !reachedLastPage) {
            orders.clear();
        }

        // Skip cancelled and refunded orders
        for (Order order : result.getOrders()) {
            if (order.getState().equals("cancelled") || order.getState().equals("refunded")) {
                continue;
            }
            orders.add(order);
        }

        // Refresh UI
        adapter.notifyOrdersChanged();

        // Show empty page tips
        showEmptyTips(getString(R.string.order_list_null_tips));
    }

    private void openOrderDetail(Order order) {

        // Delivery type 100 opens PrintingOrderDetailActivity; any other value opens
        // PrintingPickupOrderDetailActivity.
        boolean isExpress = order.getDeliveryType() == 100;

        Intent intent;
        if (isExpress) {
            intent = new Intent(PrintingOrderListActivity.this, PrintingOrderDetailActivity.class);
        } else {
            intent = new Intent(PrintingOrderListActivity.this, PrintingPickupOrderDetailActivity.class);
        }
        intent.putExtra("order_id", order.getId());
        intent.putExtra("ORDER", order);
        start(intent);
    }

    @Override
    protected void onRetry() {
        onRefresh();
    }

    @Override
    public void onBackPressed() {
        // Starts NewMainActivity before the default back handling closes this list.
        start(new Intent(PrintingOrderListActivity.this, NewMainActivity.class));
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        if (swipeRefreshLayout != null) {
            // The pull-to-refresh spinner is stopped immediately rather than kept until the reload
            // finishes.
            swipeRefreshLayout.setRefreshing(false);
        }

        reloadList();
    }

    @Override
    protected void onListUpdated() {
        // Stores the current list so that needsReload returns false, and so that a later
        // first-page loadMore with a connection shows it without a request.
        OrderEvents.instance.setPrintingOrderList(orders);
    }
}

/*
 * Shows the user's storage orders in a swipe-refreshable list, paging them from the network
 * service and sharing the loaded list through OrderEvents.instance so a later visit can reuse it.
 * loadMore chooses between that shared list and a request for the next page. Results come back
 * through StorageOrdersObserver into onOrdersLoaded, which replaces or extends orders. A pull to
 * refresh, or a payment result of 1, sets the shared list to null, and needsReload reports a
 * reload whenever it is null. onCreate builds the adapter and calls setupAdapter before
 * super.onCreate runs.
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
import com.cymezo.idpicture.util.NetworkUtil;

import java.util.ArrayList;

public class StorageOrderListActivity extends BaseOrderListActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Lays rows out vertically with a drawable divider between them; setHasFixedSize tells
     * RecyclerView that item changes do not resize the list view itself.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        DrawableDividerDecoration dividerItemDecoration = new DrawableDividerDecoration(this, getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    // Called by StorageOrdersObserver with a loaded page; cancelled and refunded orders are left out.
    void onOrdersLoaded(GetOrdersResult result) {
        // refreshing was set by loadMore when no page had been loaded yet, so a first page
        // replaces the list while later pages append to it.
        if (refreshing) {
            orders.clear();
        }
        for (Order order : result.getOrders()) {
            // Only orders in neither state are kept, so a page of 10 holding 3 cancelled orders
            // adds just 7 rows.
            if (!order.getState().equals("cancelled") && !order.getState().equals("refunded")) {
                orders.add(order);
            }
        }
        adapter.notifyOrdersChanged();
        showEmptyTips(getString(R.string.order_list_null_tips));
    }

    @Override
    protected void initView() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
    }

    @Override
    protected void setAllListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        // Positions at or beyond orders.size() are ignored, so only real orders open the detail
        // screen, which is given the order id.
        adapter.setOnItemClickListener(position -> {
            if (position >= orders.size()) {
                return;
            }
            start(new Intent(StorageOrderListActivity.this, StorageOrderDetailActivity.class)
                    .putExtra("order_id", orders.get(position).getId()));
        });
    }

    @Override
    public void onRefresh() {
        // Stops the swipe spinner at once, then clears the page cursor and the shared list so
        // reloadList starts again from page 1 with a network request.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        pages = null;
        OrderEvents.instance.setStorageOrderList(null);
        reloadList();
    }

    @Override
    protected void loadMore() {
        // pages is null before the first load and after onRefresh, which marks this call as a
        // first-page load.
        refreshing = pages == null;

        // On the first page, a cached list is shown instead of a request.
        ArrayList<Order> cachedOrders = OrderEvents.instance.getStorageOrderList();
        // The shared list is used only when the network is available; offline, or with no list
        // stored, a request is made instead.
        if (refreshing && NetworkUtil.isAvailable(this) && cachedOrders != null) {
            setOrders(cachedOrders);
            return;
        }
        // Example: a first load asks for page 1 with 10 per page, and after page 2 of 10 the next
        // call asks for page 3 with 10.
        final int nextPage = refreshing ? 1 : pages.getPage() + 1;
        final int perPage = refreshing ? 10 : pages.getPerPage();

        // doOnTerminate clears loadingMore on both success and error, so another page can be asked
        // for after either outcome.
        getNetworkService().getStorageOrders(nextPage, perPage, null)
                .map(new ResultMapper<>())
                .compose(RxSchedulers.ioToMain())
                .doOnTerminate(() -> loadingMore = false)
                .subscribe(new StorageOrdersObserver(this));
    }

    @Override
    protected void onRetry() {
        onRefresh();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_photo_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A payment reported as pay_result 1 under request code 1000 with RESULT_OK sets the
        // shared list to null, so needsReload then reports a reload.
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        int payResult = data.getIntExtra("pay_result", 0);
                        if (payResult == 1) {
                            OrderEvents.instance.setStorageOrderList(null);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the main screen before this one finishes, so back always lands there.
        start(new Intent(this, NewMainActivity.class));
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        adapter = new StorageOrderAdapter(this, orders);
        setupAdapter();
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.my_photos));
        setupRecyclerView();

        // When started with an ORDER extra, the screen goes straight on to that order's detail
        // screen, forwarding the order, its id and both origin flags, while this list stays
        // beneath it.
        Order order = getIntent().getParcelableExtra("ORDER");
        if (order != null) {
            boolean fromMainPopup = getIntent().getBooleanExtra("FROM_MAIN_POPUP", false);
            boolean from = getIntent().getBooleanExtra("from", false);
            start(new Intent(this, StorageOrderDetailActivity.class)
                    .putExtra("order_id", order.getId())
                    .putExtra("ORDER", order)
                    .putExtra("from", from)
                    .putExtra("FROM_MAIN_POPUP", fromMainPopup));
        }

        // The STORAGE analytics event is logged only when CacheUtils.hasSource accepts the
        // launching intent.
        if (CacheUtils.hasSource(getIntent())) {
            Analytics.logEvent(this, "STORAGE");
        }
    }

    @Override
    protected void onListUpdated() {
        // Each list update stores orders in OrderEvents, where loadMore reads it back as the
        // first-page list.
        OrderEvents.instance.setStorageOrderList(orders);
    }

    @Override
    protected boolean needsReload() {
        return OrderEvents.instance.getStorageOrderList() == null;
    }
}

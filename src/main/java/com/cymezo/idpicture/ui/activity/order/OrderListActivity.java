/*
 * Lists the user's orders, skipping cancelled ones, with pull to refresh and a tap that opens an
 * order's detail screen. Orders come from loadMore. It serves the in-memory OrderCache when it
 * can; otherwise it fetches the orders from the network and refills the cache. onRefresh empties
 * the cache first, so the next load cannot reuse it. The orders list, adapter, pages and
 * loadingMore fields are shared with the base list activity. An order passed in the launching
 * intent is opened right after setup.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.BindView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.GetOrdersResult;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.http.ResponseSubscriber;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.util.NetworkUtil;

import io.reactivex.disposables.Disposable;
import java.util.List;

public class OrderListActivity extends BaseOrderListActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Intent extra that is true when the screen was opened from a notification; in that case
     * onBackPressed does not start the main screen.
     */
    public static final String EXTRA_FROM = "from";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_list;
    }

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base's load-more listener takes the adapter in super.onCreate.
        adapter = new OrderListAdapter(this, orders, true);
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.mine_my_order));
        setupRecyclerView();

        // An order passed under "ORDER" is opened at once, but fromPush is true, so only its id
        // goes to the detail screen.
        Order orderResult = getIntent().getParcelableExtra("ORDER");
        if(orderResult != null){
            openOrder(orderResult,true);
        }
    }


    @Override
    protected void onMenuCreated() {
        setMenuTitle(getString(R.string.batch_pay));
    }

    @Override
    protected void onInitData() {
        start(new Intent(OrderListActivity.this,BatchPayActivity.class));
    }

    private void setupRecyclerView() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadView.setVisibility(View.GONE);
        setupAdapter();
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Pull to refresh is only allowed while the list is scrolled to its top
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated from onScrolled with the layout manager's first visible position. It starts at 0, so
            // refresh is enabled before any scroll.
            private int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked each time the scroll state changes, using the position saved by the
                // latest onScrolled. With an empty list, refresh stays enabled whatever that
                // position is.
                swipeRefreshLayout.setEnabled(lastVisiblePosition == 0 || orders.isEmpty());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            }
        });
        ((OrderListAdapter) adapter).setOnItemClickListener(this::onItemClick);
        DrawableDividerDecoration divider = new DrawableDividerDecoration(OrderListActivity.this, getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(divider);
    }

    final void onItemClick(int index) {
        openOrder(orders.get(index), false);
    }

    private void openOrder(Order orderResult, boolean fromPush){
        Intent intent;
        // Delivery type 100 opens the general order screen; every other type opens the pickup
        // variant.
        if(orderResult.getDeliveryType() == 100){
            intent = new Intent(OrderListActivity.this, OrderInfoActivity.class);
        }else {
            intent = new Intent(OrderListActivity.this, OrderInfoPickupActivity.class);
        }
        // For a launch intent only the id is passed, under "order_id"; for a list tap the whole
        // parcelable order is passed under "ORDER".
        if(fromPush){
            intent.putExtra("order_id",orderResult.getId());
        }else {
            intent.putExtra("ORDER",orderResult);
        }
        start(intent);
    }


    @Override
    protected void onRetry() {
        // Retrying behaves like a pull refresh, so the cache is dropped first.
        onRefresh();
    }

    @Override
    protected void loadMore() {
        final List<Order> response = OrderCache.INSTANCE.getOrders();
        // The cached list is only used while the network is available
        // Without page data (the first load) the list is fetched, so that the base's paging ends.
        if (!NetworkUtil.isConnected(this) || response == null || pages == null) {
            // Requests orders with "printing" and a null second argument. doOnTerminate resets
            // loadingMore on both success and error.
            final Disposable subscription =
                    getNetworkService().getOrders("printing", null)
                            .map(new ResultMapper<>())
                            .compose(RxSchedulers.<GetOrdersResult>applySchedulers())
                            .doOnTerminate(() -> loadingMore = false)
                            .subscribeWith(new ResponseSubscriber<GetOrdersResult>() {
                                @Override
                                public void onNext(GetOrdersResult o) {
                                    // Page data is stored before the orders are shown, so later
                                    // calls can take the cached branch.
                                    pages = o.getPages();
                                    showOrders(o.getOrders());
                                }

                                public void showOrders(List<Order> response) {
                                    // The cache keeps the full list, cancelled orders included;
                                    // they are only filtered out when displayed.
                                    OrderCache.INSTANCE.setOrders(response);
                                    OrderListActivity.this.showOrders(response);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // The base error handling runs first, then the no-internet tip
                                    // is shown for any error.
                                    OrderListActivity.this.showErrorTips(getString(R.string.specs_search_no_internet));
                                }
                            });

            getCompositeDisposable().add(subscription);
        } else {
            // The cached path finishes at once, so the flag is cleared here instead of by
            // doOnTerminate.
            loadingMore = false;
            showOrders(response);
        }
    }

    private void showOrders(List<Order> response){
        // The list is replaced rather than appended to; for example, three fetched orders with one
        // cancelled leave two rows.
        orders.clear();
        for (Order res : response) {
            if (!res.getState().equals("cancelled")) {
                orders.add(res);
            }
        }
        adapter.notifyOrdersChanged();
        // The empty-list text is passed on every update, even when rows remain.
        showEmptyTips(getString(R.string.order_list_null_tips));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, including the first start after onCreate.
        reloadList();
    }

    @Override
    public void onBackPressed() {
        final boolean fromNotification=getIntent().getBooleanExtra(EXTRA_FROM,false);
        if(!fromNotification) {
            // Unless the screen was opened from a notification, the main screen is started before
            // this one finishes.
            start(new Intent(OrderListActivity.this, NewMainActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        // The spinner stops straight away instead of when loading ends; the null check covers a
        // call before the views are bound.
        if(swipeRefreshLayout!=null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The cache is cleared first so that loadMore requests fresh data instead of reusing the
        // cached response.
        OrderCache.INSTANCE.setOrders(null);
        reloadList();
    }

}

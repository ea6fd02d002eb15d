/*
 * Shows a list of orders fetched with the "storage" query, keeping only those whose order type
 * matches the storage literal and whose state is not "cancelled". The base list activity drives
 * paging through loadMore. loadMore either replays the response held in OrderCache or requests the
 * server and stores the result there. onRefresh empties that cache first, so the next load goes to
 * the network. Pay and item-select events from the adapter are handed to an OrderActionHelper, and
 * a successful payment result (request 1000) triggers the same refresh, while a tap on the header
 * hint opens the full order list.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.GetOrdersResult;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.http.ResponseSubscriber;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.util.NetworkUtil;

import java.util.List;

/**
 * Implements the swipe listener itself; the scroll listener below turns the swipe gesture on and
 * off.
 */
public class MyPhotoListActivity extends BaseOrderListActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.hintTitle)
    TextView hintTitle;

    /**
     * Assigned at the end of onCreate; the adapter callbacks set in setAllListener read it when
     * they fire, not when they are registered.
     */
    private OrderActionHelper orderActionHelper;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_photo_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter is created over the shared orders list before super.onCreate, so it already
        // exists while the base class's onCreate runs.
        adapter = new MyPhotoAdapter(this, orders);
        super.onCreate(savedInstanceState);
        // Puts the to_right arrow, tinted with black_89, at the end of the hint text.
        hintTitle.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getDrawable(R.drawable.to_right, R.color.black_89),
                null
        );
        setTitleText(getString(R.string.my_photos));
        initRecyclerView();
        // The first load starts on resume (BaseOrderListActivity).
        orderActionHelper = new OrderActionHelper(this, getCompositeDisposable());
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Starts at 0, so before any scroll the swipe gesture stays allowed.
            private int firstVisiblePosition;

            // pull-to-refresh only at the top of the list or when it is empty
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                swipeRefreshLayout.setEnabled(firstVisiblePosition == 0 || orders.isEmpty());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            }
        });
        DrawableDividerDecoration decoration = new DrawableDividerDecoration(this,
                getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped right away, not when the reload finishes.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Clearing the cache makes the next loadMore fetch from the server instead of reusing
        // the stored response.
        OrderCache.INSTANCE.setOrders(null);
        reloadList();
    }

    @Override
    protected void onRetry() {
        onRefresh();
    }

    @Override
    protected void loadMore() {
        List<Order> response = OrderCache.INSTANCE.getOrders();
        // A cached response is used only when the network is available and something is cached.
        // Offline, or with an empty cache, a fetch is made.
        // Without page data (the first load) the list is fetched, so that the base's paging ends.
        if (NetworkUtil.isAvailable(this) && response != null && pages != null) {
            // The cached branch has no stream, so loadingMore, which doOnTerminate clears on the
            // network branch, is reset here by hand.
            loadingMore = false;
            showOrders(response);
        } else {
            // Requests orders with the "storage" type and a null second argument; doOnTerminate
            // clears loadingMore on both success and error.
            getCompositeDisposable().add(getNetworkService().getOrders("storage", null)
                    .map(new ResultMapper<>())
                    .compose(RxSchedulers.<GetOrdersResult>applySchedulers())
                    .doOnTerminate(() -> loadingMore = false)
                    .subscribeWith(new ResponseSubscriber<GetOrdersResult>() {
                        @Override
                        public void onNext(GetOrdersResult orderListResponse) {
                            // pages is stored before showing, so a later loadMore with a filled
                            // cache takes the cached branch.
                            pages = orderListResponse.getPages();
                            handleOrders(orderListResponse.getOrders());
                        }

                        public void handleOrders(List<Order> response) {
                            // The unfiltered response is cached; filtering runs again in
                            // showOrders on each replay.
                            OrderCache.INSTANCE.setOrders(response);
                            showOrders(response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Any failure shows the no-internet tip, after the base subscriber's
                            // own error handling.
                            showErrorTips(getString(R.string.specs_search_no_internet));
                        }
                    }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1000 with a pay_result extra of 1 refreshes; a cancelled activity or
        // any other result leaves the list as it is.
        if (requestCode == 1000
                && resultCode == RESULT_OK
                && data != null) {
            int result = data.getIntExtra("pay_result", 0);
            if (result == 1) {
                onRefresh();
            }

        }
    }

    private void showOrders(List<Order> response) {

        // Matching orders are appended to the shared list, not swapped in; for example a response
        // of three orders, one cancelled and one of another type, adds just one.
        for (Order order : response) {

            if (order.getOrderType().equals("存储订单") && !order.getState().equals("cancelled")) {
                orders.add(order);
            }

        }

        adapter.notifyOrdersChanged();
        // Runs after every update, even when orders were added; whether the tip shows is up to
        // showEmptyTips.
        showEmptyTips(getString(R.string.order_list_null_tips));
    }

    @OnClick(R.id.hintTitle)
    void toOrderList() {
        Intent intent = new Intent(this, OrderListActivity.class);
        // Passes the boolean "from" extra as true to OrderListActivity.
        intent.putExtra("from", true);
        start(intent);
    }

    @Override
    protected void setAllListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        ((MyPhotoAdapter) adapter).setListener(new MyPhotoAdapter.PhotoActionListener() {
            @Override
            public void onPayRequested(int position) {
                // Action code 1 is used for a pay request, and action code 2 for item selection
                // below.
                orderActionHelper.handleAction(orders.get(position), 1);
            }

            @Override
            public void onCancelStarted() {
                showLoading(getString(R.string.cancelling_order), false);
            }

            @Override
            public void onCancelFinished() {
                showEmptyTips(getString(R.string.order_list_null_tips));
                hideLoading();
            }

            @Override
            public void onItemSelected(int position) {
                // Positions at or past the end of the list are ignored, for example a click
                // arriving after the list shrank.
                if (position < orders.size()) {
                    orderActionHelper.handleAction(orders.get(position), 2);
                }
            }
        });
    }

    @Override
    protected void initView() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        // The base's loading view is hidden; progress here comes from showLoading and the swipe
        // spinner.
        loadView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Starts NewMainActivity before the default back handling closes this activity.
        start(new Intent(this, NewMainActivity.class));
        super.onBackPressed();
    }

}

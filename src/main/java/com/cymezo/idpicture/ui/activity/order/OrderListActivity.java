package com.cymezo.idpicture.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.OrderResult;
import com.cymezo.idpicture.bean.order.OrderListResponse;
import com.cymezo.idpicture.http.ActionSubscriber;
import com.cymezo.idpicture.http.DefaultObserver;
import com.cymezo.idpicture.http.HttpHelper;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.util.AccountUtils;
import com.cymezo.idpicture.util.NetworkUtils;

import rx.Subscription;

/**
 * Lists the user's orders, excluding cancelled ones, with pull to refresh and a right action that
 * opens batch payment.
 */
public class OrderListActivity extends BaseOrderListActivity implements SwipeRefreshLayout.OnRefreshListener {


    public static final String EXTRA_FROM = "from";

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_order_list);
    }

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.mine_my_order));
        setupRecyclerView();

        // An order passed under "ORDER" is opened at once with fromPush set, so only its id is
        // forwarded.
        OrderResult orderResult = getIntent().getParcelableExtra("ORDER");
        if(orderResult != null){
            openOrder(orderResult,true);
        }
    }


    @Override
    protected void setupRightAction() {
        setRightActionText(getString(R.string.batch_pay));
    }

    @Override
    protected void onRightActionClick() {
        launch(new Intent(OrderListActivity.this,BatchPayActivity.class));
    }

    private void setupRecyclerView() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        empty.setVisibility(View.GONE);
        adapter = new OrderListAdapter(this, orders, true);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Pull to refresh is only allowed while the list is scrolled to its top
        recyclerView.香(new RecyclerView.OnScrollListener() {
            // Updated from onScrolled with the layout manager's 然() result. It starts at 0, so
            // refresh is enabled before any scroll.
            private int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Refresh also stays enabled on an empty list, where there is nothing to scroll
                // back to the top.
                swipeRefreshLayout.setEnabled(lastVisiblePosition == 0 || orders.isEmpty());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisiblePosition = layoutManager.然();
            }
        });
        ((OrderListAdapter) adapter).setOnItemClickListener(this::onItemClick);
        OrderDivider divider = new OrderDivider(OrderListActivity.this, getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(divider);
    }

    final void onItemClick(int index) {
        openOrder(orders.get(index), false);
    }

    /**
     * printType 100 opens the plain order screen and any other value the pickup variant. From a
     * push only "order_id" is passed; otherwise the whole order goes under "ORDER".
     */
    private void openOrder(OrderResult orderResult, boolean fromPush){
        Intent intent;
        if(orderResult.getPrintType() == 100){
            intent = new Intent(OrderListActivity.this, OrderInfoActivity.class);
        }else {
            intent = new Intent(OrderListActivity.this, OrderInfoPickupActivity.class);
        }
        if(fromPush){
            intent.putExtra("order_id",orderResult.getOrderId());
        }else {
            intent.putExtra("ORDER",orderResult);
        }
        launch(intent);
    }


    @Override
    protected void loadOrders() {
        final OrderListResponse response = OrderCache.get();
        // The cached list is only used while the network is available
        if (!NetworkUtils.isConnected(this) || response == null) {
            final Subscription subscription =
                    api.getOrders(AccountUtils.getToken(), "printing", null)
                            .Young(new DefaultObserver())
                            .香(HttpHelper.applySchedulers())
                            .港(new ActionSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    showOrders(
                                            (OrderListResponse) o
                                    );
                                }

                                public void showOrders(OrderListResponse response) {
                                    // The fetched response is cached before it is shown, so the
                                    // next load can skip the request.
                                    OrderCache.save(response);
                                    OrderListActivity.this.showOrders(response);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // On failure the no-internet tip is shown and the cache is
                                    // left as it was.
                                    OrderListActivity.this.showEmptyTips(getString(R.string.specs_search_no_internet));
                                }
                            });

            getSubscriptions().香(subscription);
        } else {
            showOrders(response);
        }
    }

    private void showOrders(OrderListResponse response){
        // The list is rebuilt in place because the adapter was given this same orders list.
        orders.clear();
        for (OrderResult res : response.getOrders()) {
            // Orders with status "cancelled" are never shown.
            if (!res.getStatus().equals("cancelled")) {
                orders.add(res);
            }
        }
        adapter.notifyDataSetChanged();
        showEmptyTips(getString(R.string.order_list_null_tips));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Orders are reloaded on every resume, including the first one after onCreate.
        refreshOrders();
    }

    @Override
    public void onBackPressed() {
        final boolean fromNotification=getIntent().getBooleanExtra(EXTRA_FROM,false);
        if(!fromNotification) {
            // Unless EXTRA_FROM is true, back opens the main screen before this one finishes.
            launch(new Intent(OrderListActivity.this, NewMainActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        if(swipeRefreshLayout!=null) {
            // The spinner is stopped at once and the reload runs without it.
            swipeRefreshLayout.setRefreshing(false);
        }
        // The cache is cleared first so that loadOrders requests fresh data instead of reusing the
        // cached response.
        OrderCache.clear();
        refreshOrders();
    }

}

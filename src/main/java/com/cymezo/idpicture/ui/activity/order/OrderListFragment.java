/*
 * Shows the user's printing orders in three swipeable tabs (unpaid, in progress, finished), each
 * backed by an OrderListSubFragment built in the constructor. On the first onActivityCreated it
 * runs a discount check, and only after that does it load orders. If a merge discount exists, the
 * discount is requested first and its success or failure callback starts the order load; otherwise
 * the load starts at once. Loaded orders are sorted by state into three lists owned by this
 * fragment. Those lists are then pushed to the sub-fragments, which also call back into
 * checkDiscount and loadOrders when the user refreshes or cancels.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseFragment;
import com.cymezo.idpicture.bean.order.GetOrdersResult;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.http.ResponseSubscriber;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RetryWithDelay;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.BaseActivity2;
import com.cymezo.idpicture.util.DiscountLoader;
import com.cymezo.idpicture.util.DiscountManager;
import com.cymezo.idpicture.util.Toasts;

import java.util.ArrayList;

public class OrderListFragment extends BaseFragment implements DiscountManager.DiscountListener {

    /**
     * These values are also pager positions and sub-fragment tab types, so they must keep matching
     * the order of addFragment calls in setupTabs.
     */
    public static final int TAB_UNPAID = 0;
    public static final int TAB_INCOMPLETE = 1;
    public static final int TAB_COMPLETE = 2;

    public static final String SELECT_LIST_TYPE_KEY = "select_list_type_in_order_list";

    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    private BaseActivity2 activity;

    private OrderPagerAdapter pagerAdapter;
    private OrderListSubFragment unpaidFragment;
    private OrderListSubFragment incompleteFragment;
    private OrderListSubFragment completeFragment;

    /**
     * Filled only in handleOrders; the sub-fragments copy their contents in setOrders, so clearing
     * these lists does not empty a tab until the next push.
     */
    private ArrayList<Order> createdOrders = new ArrayList<>();
    private ArrayList<Order> paidOrders = new ArrayList<>();
    private ArrayList<Order> completedOrders = new ArrayList<>();

    private Unbinder unbinder;

    /**
     * Applied in onActivityCreated, so setCurrentTab only takes effect if it is called before the
     * views are set up.
     */
    private int currentTab = TAB_UNPAID;
    /**
     * Ensures the discount check and order load run on the first onActivityCreated only; later
     * view recreations reuse the lists already held.
     */
    private boolean needsRefresh = true;

    public static OrderListFragment newInstance() {
        return new OrderListFragment();
    }

    /**
     * The sub-fragments exist from construction on, so stopRefreshing and refreshSubFragments can
     * reach them before they have any views.
     */
    public OrderListFragment() {
        unpaidFragment = OrderListSubFragment.newInstance()
                .setParentFragment(this)
                .setTabType(TAB_UNPAID);
        incompleteFragment = OrderListSubFragment.newInstance()
                .setParentFragment(this)
                .setTabType(TAB_INCOMPLETE);
        completeFragment = OrderListSubFragment.newInstance()
                .setParentFragment(this)
                .setTabType(TAB_COMPLETE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (BaseActivity2) getActivity();

        // The adapter and its three pages are created once per instance; a second onCreate reuses
        // them instead of adding duplicate tabs.
        if (pagerAdapter == null) {
            pagerAdapter = new OrderPagerAdapter(getActivity().getSupportFragmentManager());
            setupTabs();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The flag is cleared before checkDiscount, so a re-entrant onActivityCreated cannot start
        // a second check.
        if (needsRefresh) {
            needsRefresh = false;
            checkDiscount();
        }

        viewPager.setCurrentItem(currentTab, true);
    }

    private void setupTabs() {
        unpaidFragment.setOrders(createdOrders);
        incompleteFragment.setOrders(paidOrders);
        completeFragment.setOrders(completedOrders);

        pagerAdapter.addFragment(unpaidFragment, getString(R.string.order_unpaid));
        pagerAdapter.addFragment(incompleteFragment, getString(R.string.order_incomplete));
        pagerAdapter.addFragment(completeFragment, getString(R.string.order_complete));
    }

    private void refreshSubFragments() {
        unpaidFragment.setOrders(createdOrders);
        incompleteFragment.setOrders(paidOrders);
        completeFragment.setOrders(completedOrders);
    }

    /**
     * Any caller may start this: the discount callbacks, handleDiscountState, or a sub-fragment
     * after a failed cancel. It shows a blocking loader that onOrdersLoaded hides on both success
     * and failure.
     */
    public void loadOrders() {
        activity.showLoading(getString(R.string.update_list), false);

        // Orders are fetched for the "printing" type with both remaining filters null. A failed
        // call is retried through RetryWithDelay before onError runs.
        getCompositeDisposable().add(getNetworkService().getOrders(
                "printing", null, null)
                .map(new ResultMapper<>())
                .retryWhen(new RetryWithDelay(1, 1))
                .compose(RxSchedulers.<GetOrdersResult>applySchedulers())
                .subscribeWith(new ResponseSubscriber<GetOrdersResult>() {
                    @Override
                    public void onNext(GetOrdersResult orderListResponse) {
                        handleOrders(orderListResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Toasts.showToast(e.getLocalizedMessage());
                        // On failure the lists are not cleared, so the tabs are pushed whatever
                        // the previous load left in them.
                        onOrdersLoaded();
                    }

                    // Sorts the orders into the three tabs by their state
                    void handleOrders(GetOrdersResult orderListResponse) {
                        // All three lists are cleared first, so each response fully replaces the
                        // last one rather than appending to it.
                        createdOrders.clear();
                        paidOrders.clear();
                        completedOrders.clear();
                        ArrayList<Order> orders = orderListResponse.getOrders();

                        // Example: states created, shipped and refunded go to the unpaid,
                        // in-progress and finished tabs in that order. A state not listed in this
                        // switch matches no case and the order appears in no tab.
                        for (Order order : orders) {
                            switch (order.getState()) {
                                case "created":
                                    createdOrders.add(order);
                                    break;
                                case "paid":
                                case "shipped":
                                    paidOrders.add(order);
                                    break;
                                case "completed":
                                case "cancelled":
                                case "refunded":
                                    completedOrders.add(order);
                                    break;
                            }
                        }

                        onOrdersLoaded();
                    }
                }));
    }

    /**
     * Shared end point of a load: it stops every pull-to-refresh spinner, hides the loader and
     * hands the current lists to the tabs.
     */
    private void onOrdersLoaded() {
        stopRefreshing();
        activity.hideLoading();
        refreshSubFragments();
    }

    /**
     * The sub-fragments' pull-to-refresh and a fully successful cancel also start here, so every
     * refresh repeats the whole discount-then-orders sequence.
     */
    public void checkDiscount() {
        new DiscountLoader().setListener(new DiscountLoader.DiscountLoadListener() {
            @Override
            public void onDiscountChecking() {
                handleDiscountState();
            }

            // Only stops spinners and re-pushes the lists already held; it does not fetch orders
            // itself.
            @Override
            public void onDiscountFinished() {
                stopRefreshing();
                refreshSubFragments();
            }
        }).load();
    }

    private void stopRefreshing() {
        unpaidFragment.stopRefreshing();
        completeFragment.stopRefreshing();
        incompleteFragment.stopRefreshing();
    }

    private void handleDiscountState() {
        // With a merge discount, this fragment becomes the DiscountManager listener, and
        // loadOrders runs later from onDiscountSuccess or onDiscountFailure.
        if (DiscountManager.INSTANCE.hasMergeDiscount()) {
            activity.showLoading(getString(R.string.get_merge_discount), false);
            DiscountManager.INSTANCE.setListener(this);
            DiscountManager.INSTANCE.requestDiscount();
        } else {
            loadOrders();
        }
    }

    /**
     * A null argument leaves the current tab unchanged.
     */
    public void setCurrentTab(Integer tabType) {
        if (tabType != null) {
            currentTab = tabType;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Detaches from the DiscountManager singleton so a late discount callback cannot call into
        // this fragment once its views are unbound.
        DiscountManager.INSTANCE.setListener(null);
    }

    @Override
    public void onDiscountSuccess() {
        activity.hideLoading();
        loadOrders();
    }

    @Override
    public void onDiscountFailure() {
        activity.hideLoading();

        // The hint dialog appears only when the manager reports a request error, but orders are
        // loaded in either case.
        if (DiscountManager.INSTANCE.hasRequestError()) {
            activity.showDialog(getString(R.string.order_list_get_discount_fail_hint),
                    null);
        }

        loadOrders();
    }
}

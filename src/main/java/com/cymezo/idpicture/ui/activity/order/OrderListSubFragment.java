/*
 * Displays one tab of orders in a RecyclerView with pull-to-refresh, an empty-state text and, on
 * the unpaid tab only, a pay bar with select-all, totals, pay and cancel. The parent pushes orders
 * through setOrders, which copies them and restores each order's selected flag from selectedIds,
 * so selections survive a reload. updateSelection rebuilds selectedIds and the PriceCalculator
 * from the orders' flags, and pay and cancel call it first so they act on what is checked now.
 * Cancelling sends one request per selected id and counts replies; when all have answered, it
 * either asks the parent to refresh or offers to retry the ids that failed.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.AdapterWrapper;
import com.cymezo.idpicture.bean.order.BatchPayOrder;
import com.cymezo.idpicture.base.BaseFragment;
import com.cymezo.idpicture.bean.order.BatchPayRequest;
import com.cymezo.idpicture.bean.order.BatchPayResult;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.bean.order.OrderResult;
import com.cymezo.idpicture.http.ResponseSubscriber;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RetryWithDelay;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.BaseActivity2;
import com.cymezo.idpicture.ui.activity.pay.PayBillActivity;
import com.cymezo.idpicture.ui.activity.pay.PayResultActivity;
import com.cymezo.idpicture.dialog.DiscountDialog;
import com.cymezo.idpicture.ui.dialog.TwoButtonDialog;
import com.cymezo.idpicture.util.DiscountManager;
import com.cymezo.idpicture.util.DateFormatter;
import com.cymezo.idpicture.util.PriceCalculator;
import com.cymezo.idpicture.util.Toasts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class OrderListSubFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, OrderItemHolder.OrderSelectionListener {
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.OrderList_lv_list)
    RecyclerView rvOrder;
    @BindView(R.id.OrderList_iv_empty)
    TextView empty;
    @BindView(R.id.rl_pay_and_cancel_region)
    RelativeLayout payAndCancel;
    @BindView(R.id.btn_pay)
    Button pay;
    @BindView(R.id.btn_cancel)
    Button cancel;
    @BindView(R.id.select_all_checker)
    CheckBox select;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_discount_price)
    TextView tvDiscountPrice;
    @BindView(R.id.order_list_detail)
    TextView discountDetail;

    private OrderListAdapter2 adapter;
    private OrderListFragment parentFragment;
    private BaseActivity2 activity;
    private PriceCalculator priceCalculator;
    private DiscountDialog discountDialog;

    /**
     * This fragment's own copy of its tab's orders; the adapter is built on this same list, so
     * changes here show after notifyDataSetChanged.
     */
    private ArrayList<Order> orders = new ArrayList<>();
    /**
     * Ids whose cancel request reached onError in the current round; the retry dialog uses them as
     * the next selection.
     */
    private ArrayList<Integer> failedIds = new ArrayList<>();

    private int tabType;
    /**
     * Counters for one cancel round; onCancelFinished compares their sum with totalCount to know
     * when every reply is in.
     */
    private int successCount;
    private int failCount;
    private int totalCount;

    private boolean allSelected = false;
    /**
     * Set between onDestroyView and the next onCreateView, so that orders pushed by the parent
     * while views are unbound skip all view updates.
     */
    private boolean destroyed = false;

    private Unbinder unbinder;

    private Dialog cancelDialog;
    private Dialog retryDialog;

    /**
     * Ids of the checked orders, rebuilt by updateSelection and read by setOrders, payOrders and
     * cancelSelectedOrders.
     */
    private Set<Integer> selectedIds = new HashSet<>();

    public static OrderListSubFragment newInstance() {
        return new OrderListSubFragment();
    }

    public OrderListSubFragment setParentFragment(OrderListFragment parentFragment) {
        this.parentFragment = parentFragment;
        return this;
    }

    public OrderListSubFragment setTabType(int tabType) {
        this.tabType = tabType;
        return this;
    }

    public void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Example: if id 7 is in selectedIds and a reload returns order 7 again, that order comes back
     * checked. View updates run only once onCreate has made the adapter, and list-state updates
     * only while views exist.
     */
    public OrderListSubFragment setOrders(ArrayList<Order> orders) {
        for (Order order : orders) {
            order.setSelected(selectedIds.contains(order.getId()));
        }

        this.orders.clear();
        this.orders.addAll(orders);

        if (adapter != null) {
            updatePayBar();
            adapter.notifyDataSetChanged();
            if (!destroyed) {
                updateListState();
            }
        }

        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created before any view exists so that setOrders can tell from a null
        // adapter that the fragment has not started yet.
        adapter = new OrderListAdapter2(getActivity(), orders);
        activity = (BaseActivity2) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list_sub, container, false);
        unbinder = ButterKnife.bind(this, view);
        destroyed = false;

        initViews();
        setupRecyclerView();
        adapter.notifyDataSetChanged();
        updateListState();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        updatePayBar();

        // The pay bar is hidden here for the in-progress and finished tabs; updatePayBar never
        // shows it for them.
        if (tabType != OrderListFragment.TAB_UNPAID) {
            payAndCancel.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        rvOrder.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvOrder.setLayoutManager(layoutManager);
        rvOrder.setAdapter(AdapterWrapper.wrap(adapter));
        // Pull-to-refresh is only allowed while the list is scrolled to the top
        rvOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at 0 and is updated on every scroll, so refresh stays enabled until the user
            // first scrolls away from the top item.
            private int firstVisiblePosition;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                swipeRefreshLayout.setEnabled(firstVisiblePosition == 0);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            }
        });
        adapter.setSelectionListener(this);
    }

    private void updatePayBar() {
        // The bar is shown only on the unpaid tab with at least one order and live views;
        // otherwise this is a no-op.
        if (adapter == null || adapter.getItemCount() == 0 || tabType != OrderListFragment.TAB_UNPAID || destroyed) {
            return;
        }

        adapter.setSelectable(true);
        payAndCancel.setVisibility(View.VISIBLE);
        updateSelection();
    }

    protected void initViews() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        empty.setVisibility(View.GONE);
        payAndCancel.setVisibility(View.GONE);

        priceCalculator = new PriceCalculator();
        // The bar starts disabled, with totals taken from a calculator that has no orders added
        // yet.
        setPayBarEnabled(false);
    }

    /**
     * Also rewrites both price labels from the calculator, so each call shows the totals from the
     * latest updateSelection.
     */
    private void setPayBarEnabled(boolean enabled) {
        pay.setBackgroundResource(enabled ? R.drawable.corner_accent_selector : R.drawable.corner_gray);
        cancel.setBackgroundResource(enabled ? R.drawable.corner_white_with_accent_selector : R.drawable.corner_white);
        pay.setEnabled(enabled);
        cancel.setEnabled(enabled);
        tvDiscountPrice.setEnabled(enabled);
        tvTotalPrice.setEnabled(enabled);
        discountDetail.setEnabled(enabled);
        tvTotalPrice.setText(getString(R.string.order_yuan,
                DateFormatter.formatPrice(priceCalculator.getTotalPrice())));
        tvDiscountPrice.setText(getString(R.string.order_yuan,
                DateFormatter.formatPrice(priceCalculator.getDiscountPrice())));
    }

    /**
     * Pull-to-refresh asks the parent to rerun its discount check, which in turn reloads every
     * tab.
     */
    @Override
    public void onRefresh() {
        stopParentRefreshing();
    }

    private void stopParentRefreshing() {
        if (parentFragment != null) {
            parentFragment.checkDiscount();
        }
    }

    private void reloadParentOrders() {
        if (parentFragment != null) {
            parentFragment.loadOrders();
        }
    }

    @OnClick(R.id.btn_cancel)
    void cancel() {
        updateSelection();

        // The confirm dialog is built on first use and reused afterwards; its OK button cancels
        // the selected orders and then dismisses it.
        if (cancelDialog == null) {
            cancelDialog = new TwoButtonDialog.Builder(activity)
                    .setTitle(getString(R.string.cancel_order_dialog_title))
                    .setOkButton(null, (v) -> onCancelConfirmed(v))
                    .build();
        }
        cancelDialog.show();
    }

    private void onCancelConfirmed(View v) {
        cancelSelectedOrders();
        cancelDialog.dismiss();
    }

    @OnClick(R.id.btn_pay)
    void pay() {
        updateSelection();
        payOrders();
    }

    @OnClick(R.id.tv_discount_price)
    public void discountDetail() {
        if (discountDialog == null) {
            discountDialog = new DiscountDialog(getActivity());
        }

        discountDialog.setShipping(priceCalculator.getCount(PriceCalculator.KIND_SHIPPING), priceCalculator.getDiscountOf(PriceCalculator.KIND_SHIPPING))
                .setPickup(priceCalculator.getCount(PriceCalculator.KIND_PICKUP), priceCalculator.getDiscountOf(PriceCalculator.KIND_PICKUP))
                .setDiy(priceCalculator.getCount(PriceCalculator.KIND_DIY), priceCalculator.getDiscountOf(PriceCalculator.KIND_DIY))
                .setTotal(priceCalculator.getDiscountPrice())
                .show();
    }

    @Override
    public void onSelectionChanged() {
        updateSelection();
    }

    /**
     * Example: with four orders of which two are checked, selectedIds holds those two ids, the pay
     * bar is enabled and select-all is unchecked. With an empty list 0 equals 0, so the select-all
     * box is checked.
     */
    private void updateSelection() {
        selectedIds.clear();
        priceCalculator.clear();
        int selected = 0;

        for (Order order : orders) {
            if (order.isSelected()) {
                selectedIds.add(order.getId());
                selected++;
                priceCalculator.addOrder(order);
            }
        }

        // Without a merge discount the calculator's discount is reset, so only the undiscounted
        // total is shown.
        if (!DiscountManager.INSTANCE.hasMergeDiscount()) {
            priceCalculator.resetDiscount();
        }

        setPayBarEnabled(selected > 0);

        allSelected = selected == orders.size();
        select.setChecked(allSelected);
    }

    @OnClick(R.id.select_all_checker)
    void selectAll(CheckBox checkBox) {
        // Select-all toggles against the remembered state rather than the box, then applies that
        // state to every order.
        allSelected = !allSelected;
        checkBox.setChecked(allSelected);

        for (Order order : orders) {
            order.setSelected(allSelected);
            adapter.notifyDataSetChanged();
        }

        updateSelection();
    }

    public void cancelSelectedOrders() {
        activity.showLoading(getString(R.string.cancelling_order), false);
        // totalCount is fixed before any request starts, so replies that arrive during the loop
        // cannot end the round early.
        totalCount = selectedIds.size();
        successCount = failCount = 0;
        failedIds.clear();

        // With nothing selected no request is sent and onCancelFinished never runs, so the loader
        // must be hidden here.
        if (selectedIds.isEmpty()) {
            activity.hideLoading();
        }

        // Each subscriber captures its own orderId, so a failure records the id of the request
        // that failed.
        for (int orderId : selectedIds) {
            getCompositeDisposable().add(App.component().getNetworkService().cancelOrder(orderId)
                    .map(new ResultMapper<>())
                    .retryWhen(new RetryWithDelay(1, 1))
                    .compose(RxSchedulers.<OrderResult>applySchedulers())
                    .subscribeWith(new ResponseSubscriber<OrderResult>() {
                @Override
                public void onNext(OrderResult aVoid) {
                    handleCancelSuccess(aVoid);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Toasts.showToast(e.getLocalizedMessage());
                    failCount++;
                    failedIds.add(orderId);
                    onCancelFinished();
                }

                void handleCancelSuccess(OrderResult aVoid) {
                    successCount++;
                    onCancelFinished();
                }
            }));
        }
    }

    private void showCancelFailDialog() {
        // Built once by onCancelFinished and reused after that. Cancel reloads the orders, OK
        // retries only the failed ids, and dismissing with back keeps those ids selected before
        // reloading.
        retryDialog = new TwoButtonDialog.Builder(activity)
                .setTitle(getString(R.string.cancel_order_fail))
                .setCancelButton(getString(R.string.can_print_order_cancel),
                        (v) -> dismissAndReloadOrders())
                .setOkButton(getString(R.string.can_print_order_retry),
                        (v) -> dismissAndRetryCancel())
                .build();
        retryDialog.setOnCancelListener((DialogInterface dialog) -> onRetryDialogCancelled());
    }

    private void dismissAndReloadOrders() {
        retryDialog.dismiss();
        reloadParentOrders();
    }

    private void dismissAndRetryCancel() {
        retryDialog.dismiss();
        selectedIds.clear();
        // selectedIds is refilled before cancelSelectedOrders clears failedIds, so this copy must
        // come first.
        selectedIds.addAll(failedIds);
        cancelSelectedOrders();
    }

    private void onRetryDialogCancelled() {
        retryDialog.dismiss();
        selectedIds.clear();
        selectedIds.addAll(failedIds);
        // The failed ids stay in selectedIds, so setOrders re-checks those orders when the
        // reloaded list arrives.
        reloadParentOrders();
    }

    private void payOrders() {
        ArrayList<Integer> orderIds = new ArrayList<>(selectedIds);

        // Example: one selected id goes straight to the bill page for that order with the batch
        // flag cleared; two or more go through createBatchPay, which also returns on an empty
        // selection.
        if (selectedIds.size() == 1) {
            BatchPayOrder.INSTANCE.setBatchPayOrder(false);
            Intent intent = new Intent(activity, PayBillActivity.class);
            intent.putExtra("order_id", orderIds.get(0));
            intent.putExtra("order_from", PayBillActivity.PAY_FROM_ORDER);
            activity.startPage(intent);
        } else {
            createBatchPay();
        }
    }

    private void createBatchPay() {
        if (selectedIds.isEmpty()) {
            return;
        }

        activity.showLoading(getString(R.string.create_batch_order), false);
        ArrayList<Integer> data = new ArrayList<>();
        data.addAll(selectedIds);

        getCompositeDisposable().add(
                App.component().getNetworkService().batchPay(
                        BatchPayRequest.of(data))
                .map(new ResultMapper<>())
                .retryWhen(new RetryWithDelay(1, 1))
                .compose(RxSchedulers.<BatchPayResult>applySchedulers())
                .subscribeWith(new ResponseSubscriber<BatchPayResult>() {
                    @Override
                    public void onNext(BatchPayResult response) {
                        handleBatchPay(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Toasts.showToast(e.getLocalizedMessage());
                        activity.hideLoading();
                    }

                    // An already paid batch order goes straight to the result page
                    void handleBatchPay(BatchPayResult response) {
                        BatchPayOrder order = response.getOrder();
                        // The batch order is stored in the shared BatchPayOrder instance and
                        // flagged as a batch before either page opens.
                        BatchPayOrder.INSTANCE.set(order);
                        BatchPayOrder.INSTANCE.setBatchPayOrder(true);

                        // A batch order whose state is "paid" opens the result page with result 1;
                        // any other state opens the bill page for the batch order's id.
                        if (!order.getState().equals("paid")) {
                            activity.startPage(new Intent(activity, PayBillActivity.class)
                                    .putExtra("order_id", order.getId())
                                    .putExtra("order_from", PayBillActivity.PAY_FROM_ORDER)
                                    .putExtra("is_batch_order", true));
                        } else {
                            activity.startPage(new Intent(activity, PayResultActivity.class)
                                    .putExtra("result", 1)
                                    .putExtra("is_batch_order", true));
                        }
                        activity.hideLoading();
                    }
                }));
    }

    // Runs once every cancel request has answered
    private void onCancelFinished() {
        // Example: three ids with two successes and one failure end the round on the third reply;
        // since 2 is not 3, the retry dialog is shown instead of the success toast.
        if (successCount + failCount == totalCount) {
            activity.hideLoading();

            if (totalCount == successCount) {
                Toasts.showToast(getString(R.string.cancel_order_success));
                stopParentRefreshing();
            } else {
                if (retryDialog == null) {
                    showCancelFailDialog();
                }
                retryDialog.show();
            }
        }
    }

    /**
     * On the unpaid tab this also recomputes the selection and shows the pay bar only when there
     * are orders; every tab updates its empty text.
     */
    private void updateListState() {
        if (tabType == OrderListFragment.TAB_UNPAID) {
            updateSelection();
            payAndCancel.setVisibility(orders.isEmpty() ? View.GONE : View.VISIBLE);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        empty.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        destroyed = true;
    }
}

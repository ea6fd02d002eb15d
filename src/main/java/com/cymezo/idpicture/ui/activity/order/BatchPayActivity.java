/*
 * Lists the orders fetched with the "printing"/"created" filter, shows their total and discount,
 * and pays for all of them at once. Orders arrive through fetchOrders, either directly or through
 * OrderManager's BatchPayCallback (reload, onLoadFailed) when the manager is still running. Every
 * fetch result or failure ends in updateSummary, which refreshes the labels and the pay button. A
 * single order goes straight to PayBillActivity; several are first combined on the server into a
 * batch order kept in BatchPayOrder.INSTANCE. Each payment screen is started with request code
 * 1000, and a pay_result of 1 reloads the list.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.BatchPayOrder;
import com.cymezo.idpicture.bean.order.BatchPayRequest;
import com.cymezo.idpicture.bean.order.BatchPayResult;
import com.cymezo.idpicture.bean.order.GetOrdersResult;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.http.ResponseSubscriber;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.activity.pay.PayBillActivity;
import com.cymezo.idpicture.ui.activity.pay.PayResultActivity;
import com.cymezo.idpicture.ui.activity.webinfo.WebInfoActivity;
import com.cymezo.idpicture.util.DateFormatter;
import com.cymezo.idpicture.util.DiscountManager;
import com.cymezo.idpicture.util.OrderManager;
import com.cymezo.idpicture.util.PriceCalculator;
import com.cymezo.idpicture.util.Toasts;

import java.util.ArrayList;
import java.util.List;

public class BatchPayActivity extends BaseOrderListActivity
    implements OrderManager.BatchPayCallback {

  @BindView(R.id.total) TextView total;
  @BindView(R.id.discount) TextView discount;
  @BindView(R.id.pay) View pay;

  /**
   * Rebuilt from the whole order list on every summary, so nothing carries over between updates.
   */
  private PriceCalculator calculator;

  @Override
  protected int getContentViewId() {
    return R.layout.activity_batch_pay;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The base's load-more listener takes the adapter in super.onCreate.
    adapter = new OrderListAdapter(this, orders, false);
    super.onCreate(savedInstanceState);

    setTitleText(getString(R.string.batch_pay));
    // Stays disabled until a summary finds at least one order.
    pay.setEnabled(false);

    setupList();
    // Created here: the first load starts on resume (BaseOrderListActivity), and every load path
    // ends in updateSummary, which uses it.
    calculator = new PriceCalculator();
  }

  @Override
  protected void onRetry() {
    reloadList();
  }

  private void setupList() {

    recyclerView.setHasFixedSize(true);

    LinearLayoutManager manager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
    adapter.notifyOrdersChanged();

    // noinspection ConstantConditions
    Drawable divider = getResources().getDrawable(R.drawable.divider);
    DrawableDividerDecoration decoration = new DrawableDividerDecoration(this, divider);
    recyclerView.addItemDecoration(decoration);
  }

  @Override
  protected void loadMore() {
    // While OrderManager is still working, this screen becomes its callback and lets it resume
    // instead of sending a second request; the manager then calls reload or onLoadFailed, and both
    // of them fetch.
    if (OrderManager.INSTANCE.isRunning()) {
      OrderManager.INSTANCE.setCallback(this);
      OrderManager.INSTANCE.resume();
      return;
    }

    fetchOrders();
  }

  private void fetchOrders() {
    getCompositeDisposable().add(
        getNetworkService().getOrders("printing", "created")
            .map(new ResultMapper<>())
            .compose(RxSchedulers.<GetOrdersResult>applySchedulers())
            .subscribeWith(new ResponseSubscriber<GetOrdersResult>() {
              @Override
              public void onNext(GetOrdersResult response) {
                List<Order> orders = response.getOrders();
                // Stored in the inherited pages field for the base list's paging.
                pages = response.getPages();

                // Appended, not replaced: each response adds its orders to the shared list the
                // adapter shows.
                BatchPayActivity.this.orders.addAll(orders);
                adapter.notifyOrdersChanged();

                showEmptyTips(getString(R.string.order_list_null_tips));

                updateSummary();
              }

              @Override
              public void onError(Throwable throwable) {
                super.onError(throwable);
                showErrorTips(getString(R.string.specs_search_no_internet));
                // The summary runs on failure too, so the labels and pay button match whatever
                // orders the list already holds.
                updateSummary();
              }
            }));
  }

  private void updateSummary() {
    // reset followed by re-adding every order recomputes from scratch; after a second page
    // arrives, the totals cover both pages.
    calculator.reset();
    for (Order order : orders) {
      calculator.add(order);
    }
    // calculate runs only once OrderManager has stopped; until then the calculator reports what
    // add alone produced.
    if (!OrderManager.INSTANCE.isRunning()) {
      calculator.calculate();
    }

    total.setText(getString(R.string.order_yuan, DateFormatter.formatPrice(calculator.getTotal(), false)));

    // An empty list disables pay and shows the no-orders text; otherwise a discount of 0 shows the
    // no-discount text, and any other value is formatted as yuan.
    if (orders.isEmpty()) {
      pay.setEnabled(false);
      discount.setText(R.string.no_order_to_batch);
    } else {
      pay.setEnabled(true);
      discount.setText(calculator.getDiscount() == 0 ?
          getString(R.string.no_discount_available) :
          getString(R.string.discount_yuan, DateFormatter.formatPrice(calculator.getDiscount(), false)));
    }
  }

  @OnClick(R.id.pay) void payClicked() {
    // One order is paid as itself, and two or more go through the batch request; with zero orders
    // the button is disabled, and createBatchOrder does nothing on an empty list.
    if (orders.size() == 1) {
      Intent intent = new Intent(this, PayBillActivity.class);
      intent.putExtra("order_id", orders.get(0).getId());
      intent.putExtra("order_from", PayBillActivity.PAY_FROM_ORDER);

      startActivityForResult(intent, 1000);
    } else {
      createBatchOrder();
    }
  }

  private void createBatchOrder() {
    if (!orders.isEmpty()) {
      showLoading(getString(R.string.create_batch_order), false);

      // The request carries only the order ids, in list order.
      List<Integer> orderIds = new ArrayList<>();
      for (Order order : orders) {
        orderIds.add(order.getId());
      }

      getCompositeDisposable().add(
          getNetworkService().batchPay(BatchPayRequest.of(orderIds))
              .map(new ResultMapper<>())
              .compose(RxSchedulers.<BatchPayResult>applySchedulers())
              .subscribeWith(new ResponseSubscriber<BatchPayResult>() {
                @Override
                public void onNext(BatchPayResult result) {
                  handleBatchOrder(result);
                }

                @Override
                public void onError(Throwable throwable) {
                  super.onError(throwable);
                  // On failure the error is shown and the loading view removed, and the list is
                  // left as it was.
                  Toasts.showError(throwable);
                  hideLoading();
                }
              }));
    }
  }

  @Override
  protected void onMenuCreated() {
    setMenuTitle(getString(R.string.help));
  }

  @Override
  protected void onInitData() {
    // The help menu action opens the notice page in WebInfoActivity.
    start(new Intent(this, WebInfoActivity.class).putExtra("url", "http://www.photo-service.example/m/notice/"));
  }

  private void handleBatchOrder(BatchPayResult result) {
    BatchPayOrder batchOrder = result.getOrder();
    // The batch order and the batch flag go into the shared BatchPayOrder.INSTANCE before any
    // payment screen starts.
    BatchPayOrder.INSTANCE.set(batchOrder);
    BatchPayOrder.INSTANCE.setBatchPayOrder(true);

    // User may have paid for the batch pay order.
    if (!batchOrder.getState().equals("paid")) {
      startActivityForResult(new Intent(this, PayBillActivity.class)
          .putExtra("order_id", batchOrder.getId())
          .putExtra("order_from", PayBillActivity.PAY_FROM_ORDER)
          .putExtra("IS_BATCH_PAY", true), 1000);
    } else {
      startActivityForResult(new Intent(this, PayResultActivity.class)
          .putExtra("result", 1)
          .putExtra("IS_BATCH_PAY", true), 1000);
    }

    // The loading view is hidden only after the next screen has been started; on error, onError
    // hides it instead.
    hideLoading();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 1000 is the request code of every payment launch here; only RESULT_OK with pay_result 1
    // reloads, and a missing extra reads as 0, which leaves the list unchanged.
    if (requestCode == 1000) {
      if (resultCode == RESULT_OK && data != null) {
        int result = data.getIntExtra("pay_result", 0);
        if (result == 1) {
          reloadList();
        }
      }
    }
  }

  @Override
  public void reload() {
    // BatchPayCallback hook from OrderManager; both it and onLoadFailed end in a fresh fetch.
    fetchOrders();
  }

  @Override
  public void onLoadFailed() {
    // The discount hint appears only when DiscountManager reports a request error, and the orders
    // are fetched either way.
    if (DiscountManager.INSTANCE.hasRequestError()) {
      Toasts.show(getString(R.string.order_list_get_discount_fail_hint));
    }

    fetchOrders();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Detaches from the OrderManager singleton, which loadMore may have given this activity as its
    // callback.
    OrderManager.INSTANCE.setCallback(null);
  }
}

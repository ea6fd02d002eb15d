/*
 * Lists printable orders for one order id, lets the user select some or all, and sends a print
 * request per selected order. Selection lives on each Order and is mirrored into selectedIds by
 * refreshSelection; loadOrders restores it by id when the list is reloaded, and the retry path
 * rewrites it to the failed ids. printSelected starts one request per id and counts the answers in
 * successCount and failedCount; checkAllPrinted waits until they add up to totalCount, then shows
 * the success dialog or the retry dialog. Every reload through updateList loads discounts first
 * and fetches orders only once that finishes.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.GetOrdersResult;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.bean.order.OrderResult;
import com.cymezo.idpicture.util.DiscountLoader;
import com.cymezo.idpicture.util.NetworkUtil;
import com.cymezo.idpicture.util.Toasts;
import com.cymezo.idpicture.http.RetryWithDelay;
import com.cymezo.idpicture.http.ResponseSubscriber;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.ui.dialog.TwoButtonDialog;

import java.util.ArrayList;
import java.util.HashSet;

public class CanPrintOrderActivity extends BaseActivity implements View.OnClickListener,
    OrderItemHolder.OrderSelectionListener {

  @BindView(R.id.OrderList_lv_list)
  RecyclerView recyclerView;
  @BindView(R.id.rl_no_internet)
  RelativeLayout noInternet;
  @BindView(R.id.rl_no_result)
  RelativeLayout noResult;
  @BindView(R.id.tv_no_result)
  TextView tv_phone_number;

  @BindView(R.id.print)
  Button print;
  @BindView(R.id.select_all_checker)
  CheckBox select;

  private OrderListAdapter2 orderAdapter;
  private ArrayList<Order> orders = new ArrayList<>();
  private boolean allSelected = false;
  /**
   * Ids of selected orders; outlives a reload so selection can be reapplied to fresh Order
   * objects.
   */
  private HashSet<Integer> selectedIds = new HashSet<>();
  /**
   * totalCount, successCount, failedCount and failedIds describe only the current print batch and
   * are reset by printSelected.
   */
  private int totalCount;
  private int successCount;
  private int failedCount;
  private ArrayList<Integer> failedIds = new ArrayList<>();
  private Dialog printingDialog;
  private Dialog retryDialog;
  /**
   * Sent with the order query; -1 when the starting intent has no "id" extra.
   */
  private int orderId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    readOrderId();
    createPrintingDialog();
    // The printing dialog is built before super.onCreate; setupRecycler uses the bound
    // recyclerView and runs after it.
    super.onCreate(savedInstanceState);
    setupRecycler();
    setTitle(getString(R.string.can_print_order_title));
  }

  @Override
  protected int getContentViewId() {
    return R.layout.activity_can_print_order;
  }

  private void readOrderId() {
    orderId = getIntent().getIntExtra("id", -1);
    if(orderId == -1) {
      // A missing id only shows a toast; the activity keeps running and queries with -1.
      Toasts.showMessage(getString(R.string.can_print_order_id_error));
    }
  }

  @Override
  protected void initView() {
    noInternet.setVisibility(View.GONE);
    noResult.setVisibility(View.GONE);
    String phone = "0000-00000000";
    String msg = getString(R.string.can_print_order_no_result) + phone;
    SpannableString spanStr = new SpannableString(msg);
    // Colours only the phone part: the span starts at the prefix string's length and ends at the
    // end of msg, e.g. a 10-character prefix and 13-character phone give span 10 to 23.
    spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Primary)),
        getString(R.string.can_print_order_no_result).length(),
        msg.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
    tv_phone_number.setText(spanStr);
    // Print stays off until refreshSelection finds at least one selected order.
    setPrintEnabled(false);
  }

  private void setupRecycler(){
    recyclerView.setHasFixedSize(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    orderAdapter = new OrderListAdapter2(this, orders);
    orderAdapter.setSelectable(true);
    // The animation adapter wraps orderAdapter for display, but change notifications and the
    // selection listener go to orderAdapter itself.
    jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter ada = new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(orderAdapter);
    recyclerView.setAdapter(ada);
    orderAdapter.setSelectionListener(this);
  }

  @OnClick({R.id.btn_update, R.id.retry})
  void updateList() {
    // Orders are fetched only after the discount loader reports onLoaded.
    new DiscountLoader().setListener(new DiscountLoader.DiscountLoadListener() {
      @Override
      public void onLoaded() {
        loadOrders();
      }
    }).load();
  }

  @OnClick({R.id.print, R.id.tv_no_result})
  @Override
  public void onClick(View view) {
    // Also receives clicks from the printing dialog's text and preview button, which are wired to
    // this listener in createPrintingDialog.
    switch (view.getId()){
      case R.id.print:
        // Rebuilds selectedIds from the orders' own flags so the batch matches what is checked on
        // screen.
        refreshSelection();
        printSelected();
        break;
      case R.id.tv_printing:
      case R.id.tv_no_result:
        dial("0000-00000000");
        break;
      case R.id.dialog_btn_preview_see:
        if(printingDialog.isShowing()) {
          printingDialog.dismiss();
        }
        // CLEAR_TOP with SINGLE_TOP reuses a running AllOrderListActivity through onNewIntent,
        // where the extra 2 picks the order list tab.
        Intent intent = new Intent(this, AllOrderListActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("select_list_type_in_order_list", 2);
        start(intent);
        finish();
        break;
    }
  }

  @OnClick(R.id.select_all_checker)
  void selectAll( CheckBox checkBox) {
    // Toggles from the stored flag rather than the box's state, then pushes the result to every
    // order.
    allSelected = !allSelected; //reverse
    checkBox.setChecked(allSelected);
    for (Order o:orders) {
      o.setSelected(allSelected);
      orderAdapter.notifyDataSetChanged();
    }
    // Recomputes allSelected from the orders, e.g. an empty list gives count 0 equal to size 0, so
    // the box ends up checked.
    refreshSelection();
  }

  private void refreshSelection() {
    // Built from scratch each time, so ids of orders no longer in the list drop out.
    selectedIds.clear();
    int count = 0;
    for (Order o:orders) {
      if(o.isSelected()) {
        count++;
        selectedIds.add(o.getId());
      }
    }
    setPrintEnabled(count > 0);
    allSelected = (count == orders.size());
    select.setChecked(allSelected);
  }

  @Override
  public void onSelectionChanged() {
    int counter = 0;
    for (Order o: orders){
      if(o.isSelected()){
        counter++;
      }
    }
    setPrintEnabled(counter > 0 );
    refreshSelection();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Every return to the foreground reloads discounts and orders.
    updateList();
  }

  private void setPrintEnabled(boolean isActive) {
    // Only clickability and background change; the button stays enabled in the view sense.
    print.setClickable(isActive);
    if(isActive){
      print.setBackgroundResource(R.drawable.corner_blue_selector);
    } else {
      print.setBackgroundResource(R.drawable.corner_gray);
    }
  }

  private void createPrintingDialog(){
    printingDialog = new Dialog(this, R.style.full_screen_dialog);
    printingDialog.setContentView(R.layout.dialog_print_over);
    TextView dialog_text = (TextView) printingDialog.findViewById(R.id.tv_printing);
    String phone = "0000-00000000";
    String msg = getString(R.string.can_print_order_printing) + phone;
    SpannableString spanStr = new SpannableString(msg);
    spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Primary)),
        getString(R.string.can_print_order_printing).length(),
        msg.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
    dialog_text.setText(spanStr);
    Button photoPreview = (Button) printingDialog.findViewById(R.id.dialog_btn_preview_see);
    // Dismissing the success dialog by cancel reloads the list.
    printingDialog.setOnCancelListener(this::onPrintingDialogCancel);
    dialog_text.setOnClickListener(this);
    photoPreview.setOnClickListener(this);
  }

  private void onPrintingDialogCancel(DialogInterface dialog) {
    updateList();
  }

  public void loadOrders(){
    // Without network no request is made and only the no-internet panel shows.
    if(!NetworkUtil.isAvailable(this)){
      Toasts.show(R.string.no_internet);
      showEmptyState(true);
    } else {
      showLoading(getString(R.string.update_list), false);
      // Queries "printing" orders for orderId; the request goes into the composite disposable and
      // is retried by RetryWithDelay before onError.
      getCompositeDisposable().add(getNetworkService().getOrders("printing",
          true, orderId)
          .map(new ResultMapper<>())
          .retryWhen(new RetryWithDelay(1, 1))
          .compose(RxSchedulers.<GetOrdersResult>applySchedulers())
          .subscribeWith(new ResponseSubscriber<GetOrdersResult>() {
            @Override
            public void onNext(GetOrdersResult response) {
              orders.clear();
              for (Order o: response.getOrders()){
                // Carries selection over by id, since the response holds new Order objects.
                o.setSelected(selectedIds.contains(o.getId()));
                orders.add(o);
              }
              orderAdapter.notifyDataSetChanged();
              hideLoading();
              showEmptyState(false);
            }

            @Override
            public void onError(Throwable e) {
              Toasts.showMessage(e.getLocalizedMessage());
              hideLoading();
              // On error the old orders stay, so the empty panel appears only if the list was
              // already empty.
              showEmptyState(false);
            }
          }));
    }
  }

  // Runs once every print request has answered
  private void checkAllPrinted(){
    if(successCount + failedCount == totalCount) {
      hideLoading();
      if (totalCount == successCount) {
        printingDialog.show();
      } else {
        if(retryDialog == null){
          createRetryDialog();
        }
        retryDialog.show();
      }
    }
  }

  private void printSelected(){
    showLoading(getString(R.string.can_print_order_go_printing), false);

    totalCount = selectedIds.size();
    successCount = 0;
    failedCount = 0;
    failedIds.clear();
    // With nothing selected no request starts and checkAllPrinted is never reached, so the loading
    // view is hidden here.
    if(selectedIds.isEmpty()){
      hideLoading();
    }
    for (int id:selectedIds) {
      getCompositeDisposable().add(getNetworkService().putOrderPrint(id)
          .map(new ResultMapper<>())
          .retryWhen(new RetryWithDelay(1, 1))
          .compose(RxSchedulers.<OrderResult>applySchedulers())
          .subscribeWith(new ResponseSubscriber<OrderResult>() {
            @Override
            public void onNext(OrderResult response) {
              successCount++;
              checkAllPrinted();
            }

            @Override
            public void onError(Throwable e) {
              super.onError(e);
              Toasts.showMessage(e.getLocalizedMessage());
              failedCount++;
              // The failed id is kept for the retry dialog, which reselects exactly these.
              failedIds.add(id);
              checkAllPrinted();
            }
          }));
      }
  }

  private void createRetryDialog(){
    retryDialog = new TwoButtonDialog
        .Builder(this)
        .setTitle(getString(R.string.can_print_order_retry_hint))
        .setCancelButton(getString(R.string.can_print_order_cancel), this::onRetryCancelClick)
        .setOkButton(getString(R.string.can_print_order_retry), this::onRetryClick)
        .build();
    retryDialog.setOnCancelListener(this::onRetryDialogCancel);
  }

  private void onRetryCancelClick(View v){
    retryDialog.dismiss();
    // Cancelling a retry reloads orders without reloading discounts; selectedIds still holds the
    // last batch, so those rows come back selected.
    loadOrders();
  }

  private void onRetryClick(View v){
    retryDialog.dismiss();
    // Retries only the failed ids; printSelected resets the counters and sizes the new batch from
    // them.
    selectedIds.clear();
    selectedIds.addAll(failedIds);
    printSelected();
  }

  private void onRetryDialogCancel(DialogInterface dialog){
    // Back or outside tap on the retry dialog leaves only the failed ids selected, then reloads
    // discounts and orders.
    retryDialog.dismiss();
    selectedIds.clear();
    selectedIds.addAll(failedIds);
    updateList();
  }

  private void showEmptyState(boolean isInternet){
    // true shows the no-internet panel; false shows the no-result panel for an empty list, or
    // otherwise resyncs the selection controls.
    noResult.setVisibility(View.GONE);
    noInternet.setVisibility(View.GONE);
    if(isInternet){
      noInternet.setVisibility(View.VISIBLE);
    } else if(orders.isEmpty()) {
      noResult.setVisibility(View.VISIBLE);
    } else {
      refreshSelection();
      noResult.setVisibility(View.GONE);
    }
  }
}

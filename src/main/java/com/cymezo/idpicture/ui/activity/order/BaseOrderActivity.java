/*
 * Shared base for order detail screens: it reads an order parcel and an order id from the
 * launching intent, then either binds the parcel at once or fetches the order by id. Results from
 * fetching and cancelling all go to the observer built by createOrderObserver. Subclasses fill the
 * views in bindOrderInfo and react in onOrderChanged. The bottom bar views are bound here so that
 * subclasses can set their click handlers, icons and texts. A pay result that comes back with
 * request code 1000 and a pay_result of 1 triggers a fresh fetch of the same order.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseToolbarActivity;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.bean.order.OrderResult;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.ResultObserver;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.dialog.ConfirmDialog;

public abstract class BaseOrderActivity extends BaseToolbarActivity {

  @BindView(R.id.bottom) View bottom;
  @BindView(R.id.left) View left;
  @BindView(R.id.left_icon) ImageView leftIcon;
  @BindView(R.id.left_text) TextView leftText;
  @BindView(R.id.right) View right;
  @BindView(R.id.right_icon) ImageView rightIcon;
  @BindView(R.id.right_text) TextView rightText;

  protected Order order;
  protected int orderId;

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1000 is handled; any other request code falls through with nothing done.
    switch (requestCode) {
      case 1000:
        if (resultCode == RESULT_OK && data != null) {
          // A missing extra reads as 0, so only an explicit pay_result of 1 reloads the order.
          int payResult = data.getIntExtra("pay_result", 0);
          // 支付成功后重新加载订单
          if (payResult == 1) {
            // The id is taken from the current order field, so an order must already be held when
            // this result arrives.
            orderId = order.getId();
            loadOrder(orderId);
            onOrderChanged();
          }
        }
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    leftIcon.setColorFilter(getResources().getColor(R.color.Primary));
    rightIcon.setColorFilter(getResources().getColor(R.color.White));

    order = getIntent().getParcelableExtra("ORDER");
    // A missing or zero "order_id" means the "ORDER" parcel is bound directly, so that parcel must
    // be present; a non-zero id fetches the order from the network instead.
    orderId = getIntent().getIntExtra("order_id", 0);
    if (orderId == 0) {
      bindOrderInfo();
    } else {
      loadOrder(orderId);
    }
  }

  protected void loadOrder(int orderId) {
    // An id of 0 counts as no order, so the screen closes instead of sending a request.
    if (orderId == 0) {
      finish();
      return;
    }
    getNetworkService()
        .getOrder(orderId)
        .map(new ResultMapper<>())
        .compose(RxSchedulers.applySchedulers())
        .doOnSubscribe(disposable -> {
          // The bottom bar stays hidden while the fetch runs; subclasses show it again when they
          // bind a state that has actions.
          bottom.setVisibility(View.GONE);
          showLoading(getString(R.string.loading_data), false);
        })
        .subscribe(createOrderObserver());
  }

  protected void onRetry() {

  }

  /**
   * Subclasses may override this to handle results differently; the default observer is registered
   * with this activity's composite disposable.
   */
  protected ResultObserver<OrderResult> createOrderObserver() {
    return new OrderDetailObserver(this, getCompositeDisposable());
  }

  protected void showCancelDialog() {
    // A null confirm label leaves the dialog's own default text; confirming runs the cancel
    // request.
    ConfirmDialog dialog = new ConfirmDialog.Builder(this)
        .setTitle(getString(R.string.cancel_order_dialog_title))
        .setConfirm(null, () -> cancelOrder2())
        .setConfirmColor(getResources().getColor(R.color.red_light))
        .build();
    dialog.show();
  }

  private void cancelOrder2() {
    // Uses order.getId(), so an order must be held; onOrderChanged runs on each emitted result
    // before the observer receives it.
    getNetworkService()
        .cancelOrder(order.getId())
        .map(new ResultMapper<>())
        .compose(RxSchedulers.applySchedulers())
        .doOnSubscribe(disposable -> showLoading(getString(R.string.cancelling_order), false))
        .doOnNext(orderResult -> onOrderChanged())
        .subscribe(createOrderObserver());
  }

  protected void reloadOrder() {
    // Rebinds the views from the order already held, with no network request.
    bindOrderInfo();
  }

  /**
   * Closes the loading shown while the order is fetched or cancelled, whatever a screen's own
   * hideLoading keeps open.
   */
  void hideOrderLoading() {
    super.hideLoading();
  }

  protected abstract void onOrderChanged();

  protected abstract void bindOrderInfo();
}

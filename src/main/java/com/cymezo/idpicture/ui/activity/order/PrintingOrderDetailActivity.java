/*
 * Detail screen for one print order. bindOrderInfo fills the status, order number, quantity,
 * contact, price breakdown and, when expressInfoShown is set, the delivery fields. It then sets
 * the bottom bar's actions from the order state. Cancel and complete both send requests whose
 * results call onOrderChanged, which asks OrderEvents to refresh the order lists, and then pass
 * through the base observer. Paying goes through PayLauncher, viewing photos opens
 * StorageOrderDetailActivity, and long-pressing the order number copies it.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.activity.pay.PayLauncher;
import com.cymezo.idpicture.ui.dialog.ConfirmDialog;
import com.cymezo.idpicture.util.ClipboardUtil;
import com.cymezo.idpicture.util.Toasts;

public class PrintingOrderDetailActivity extends BaseOrderActivity {

  /*物流信息*/
  @BindView(R.id.OrderInfo_tv_user_name) TextView tvUserName;
  @BindView(R.id.OrderInfo_tv_user_phone) TextView tvUserPhone;
  /**
   * Nullable because the layout may lack these views; bindOrderInfo touches them only when
   * expressInfoShown is true.
   */
  @Nullable @BindView(R.id.OrderInfo_tv_user_address) TextView tvUserAddress;
  @Nullable @BindView(R.id.OrderInfo_tv_expressName) TextView tvExpressName;
  @Nullable @BindView(R.id.OrderInfo_tv_expressOrder) TextView tvExpressOrder;

  /*订单信息*/
  @BindView(R.id.OrderInfo_tv_order_number) TextView tvOrderNum;
  @BindView(R.id.OrderInfo_tv_orderStatus) TextView tvOrderStatus;
  @BindView(R.id.OrderInfo_tv_package_num) TextView tvPackageCount;

  /*费用详情*/
  @BindView(R.id.OrderInfo_tv_price_total) TextView tvTotalPrice;
  @BindView(R.id.OrderInfo_tv_price_need_pay) TextView tvNeedPayPrice;
  @BindView(R.id.OrderInfo_tv_price_code_discount) TextView tvCodeDiscount;
  @BindView(R.id.OrderInfo_tv_price_share_discount) TextView tvShareDiscount;

  @BindView(R.id.show_express_info) @Nullable View showExpress;
  @BindView(R.id.share_discount_region) ViewGroup shareDiscountRegion;
  @BindView(R.id.code_discount_region) ViewGroup codeDiscountRegion;
  private String expressQueryUrl;
  /**
   * True by default; when it is false the address and express block is skipped entirely.
   */
  protected boolean expressInfoShown = true;

  /**
   * Optional, so binding still succeeds when the view is missing; expressQueryUrl holds whatever
   * the last bind stored.
   */
  @OnClick(R.id.OrderInfo_tv_expressOrder) @Optional void expressNum() {
    showUrl(expressQueryUrl);
  }

  @OnLongClick(R.id.OrderInfo_tv_order_number) boolean copyOrderNumber() {
    ClipboardUtil.copyText(this, "order_number", order.getOrderNo());
    Toasts.showShort(R.string.order_number_copied);
    // Returning true consumes the long press.
    return true;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setTitleText(getString(R.string.OrderInfoActivity_OrderInfo));
  }

  @Override protected int getContentViewId() {
    return R.layout.activity_order_info;
  }

  @Override protected void onOrderChanged() {
    // Clears the shared order lists without passing a specific order.
    OrderEvents.instance.refresh(null);
  }

  @Override protected void bindOrderInfo() {
    // 状态文字和颜色
    Pair<?, ?> status = OrderStatusMapper.map(order.getState());
    updateButtons(order.getState());
    tvOrderStatus.setText((CharSequence) status.first);
    tvOrderStatus.setTextColor(getResources().getColor((Integer) status.second));

    tvOrderNum.setText(order.getOrderNo());
    tvPackageCount.setText(String.valueOf(order.getQuantity()));

    tvUserName.setText(order.getUserName());
    tvUserPhone.setText(order.getUserPhone());

    tvTotalPrice.setText(getString(R.string.order_yuan, order.getPriceBeforeDiscount()));
    // A zero discount hides its row instead of showing a zero amount.
    if (order.getShareDiscount() == 0) {
      shareDiscountRegion.setVisibility(View.GONE);
    } else {
      tvShareDiscount.setText(getString(R.string.order_yuan, order.getShareDiscountText()));
    }
    if (order.getCouponDiscount() == 0) {
      codeDiscountRegion.setVisibility(View.GONE);
    } else {
      tvCodeDiscount.setText(getString(R.string.order_yuan, order.getCouponDiscountText()));
    }
    tvNeedPayPrice.setText(getString(R.string.order_yuan, order.getPriceTotalText()));

    if (expressInfoShown) {
      tvUserAddress.setText(order.getUserAddress());
      tvExpressName.setText(order.getShippingBy(this));
      tvExpressOrder.setText(order.getShippingNoText(this));
      expressQueryUrl = order.getShippingQueryUrl();
      // With no query url the express link row is hidden.
      if (expressQueryUrl == null) {
        showExpress.setVisibility(View.GONE);
      }
    }
  }

  private void updateButtons(String state) {
    // States outside the listed ones leave the bottom bar untouched.
    switch (state) {
      case "created": {
        // Shown again because loadOrder hides the bar while fetching.
        bottom.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            showCancelDialog();
          }
        });
        leftIcon.setImageResource(R.drawable.ic_clearcache);
        leftText.setText(R.string.cancel_order);
        right.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            payOrder();
          }
        });
        rightIcon.setImageResource(R.drawable.done);
        rightText.setText(R.string.order_list_pay_now);
      } break;
      // Paid, shipped and completed orders share the photo button on the left; the right button
      // depends on the state.
      case "paid":
      case "shipped":
      case "completed": {
        bottom.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            openPhotoDetail();
          }
        });
        leftIcon.setImageResource(R.drawable.portrait);
        leftText.setText(R.string.show_photo);
        updateRightButton(state);
      } break;
      case "cancelled":
      case "refunded": {
        bottom.setVisibility(View.GONE);
      } break;
    }
  }

  private void updateRightButton(String state) {
    // Confirming completion is offered only for a shipped order with delivery type 100 whose order
    // type matches that fixed label.
    if (state.equals("shipped")
        && order.getDeliveryType() == 100
        && order.getOrderType().equals("冲印订单")) {
      right.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          confirmComplete();
        }
      });
      rightIcon.setImageResource(R.drawable.done);
      rightText.setText(R.string.confirm_complete);
    } else {
      // 隐藏
      right.setVisibility(View.INVISIBLE);
    }
  }

  private void confirmComplete() {
    ConfirmDialog dialog = new ConfirmDialog.Builder(this)
        .setTitle(getString(R.string.confirm_complete_order))
        .setConfirm(getString(R.string.confirm_complete), this::completeOrder)
        .build();
    dialog.show();
  }

  private void payOrder() {
    // Hands the order id to PayLauncher together with the fixed value 2.
    PayLauncher.launch(this, 2, order.getId());
  }

  private void openPhotoDetail() {
    // The whole order travels under "ORDER", the key BaseOrderActivity reads.
    Intent intent = new Intent(this, StorageOrderDetailActivity.class)
        .putExtra("ORDER", order);
    start(intent);
  }

  public void completeOrder() {
    // Like cancelling, onOrderChanged runs for each emitted result before the base observer
    // handles it.
    getNetworkService()
        .completeOrder(order.getId())
        .map(new ResultMapper<>())
        .compose(RxSchedulers.applySchedulers())
        .doOnSubscribe(disposable -> showLoading(getString(R.string.completing_order), false))
        .doOnNext(orderResult -> onOrderChanged())
        .subscribe(createOrderObserver());
  }
}

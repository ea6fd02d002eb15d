package com.cymezo.idpicture.ui.activity.order;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.CancelOrderResult;
import com.cymezo.idpicture.bean.order.OrderResult;
import com.cymezo.idpicture.constant.DateConstants;
import com.cymezo.idpicture.http.ActionSubscriber;
import com.cymezo.idpicture.http.DefaultObserver;
import com.cymezo.idpicture.http.HttpHelper;
import com.cymezo.idpicture.ui.dialog.ConfirmDialog;
import com.cymezo.idpicture.util.AccountUtils;
import com.cymezo.idpicture.util.FormatUtil;
import com.cymezo.idpicture.util.Toasts;

import java.util.List;

/**
 * Lists photo orders. Unpaid ones also show pay and cancel buttons, and every action is forwarded
 * to the listener.
 */
class MyPhotoAdapter extends BaseOrderAdapter {
  private PhotoActionListener listener;
  private Dialog dialog;

  MyPhotoAdapter(Context context, List<OrderResult> orders) {
    inflater = LayoutInflater.from(context);
    this.context = context;
    this.orders = orders;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.order_photo_item, parent, false);

    return new ItemViewHolder(view);
  }

  @Override
  protected void onBindViewHolder(int position, OrderItemHolder holder) {
    final ItemViewHolder viewHolder = (ItemViewHolder) holder;

    OrderResult order = orders.get(position);
    viewHolder.bind(context, order);

    // Reset on every bind because holders are recycled; only unpaid orders turn it back on.
    viewHolder.payLayout.setVisibility(View.GONE);
    viewHolder.name.setText(order.getSpec().getSpecInfo().getName());

    // Formatted in the app's fixed time zone as year.month.day separated by dots.
    String time = FormatUtil.formatDate(order.getCreateTime(), DateConstants.TIME_ZONE, "yyyy.MM.dd");
    viewHolder.time.setText(time);

    viewHolder.number.setText(order.getOrderNumber());

    // The click lambdas capture the position at bind time.
    viewHolder.item.setOnClickListener(view -> onItemClick(position, view));
    if (!order.isPaid()) {
      viewHolder.payLayout.setVisibility(View.VISIBLE);

      viewHolder.pay.setOnClickListener(view -> onPayClick(position, view));
      viewHolder.cancel.setOnClickListener(view -> showCancelDialog(order, position, view));
    }
  }


  /**
   * Item, pay and cancel callbacks are dropped while no listener is set.
   */
  final void onItemClick(int position, View view) {
    if (listener != null) {
      listener.onItemSelected(position);
    }

  }

  final void onPayClick(int position, View view) {
    if (listener != null) {
      listener.onPayRequested(position);
    }
  }

  /**
   * The dialog is kept in a field so that a successful cancel can dismiss it.
   */
  final void showCancelDialog(final OrderResult order, final int position, View view) {
    dialog = new ConfirmDialog.ConfirmDialogBuilder(context)
        .setTitle(context.getString(R.string.cancel_order_dialog_title))
        .setPositiveButton(null, () -> onCancelClick(order, position))
        .build();
    dialog.show();
  }

  final void onCancelClick(OrderResult order, int position) {
    cancelOrder2(order.getId(), position);
  }

  /**
   * onCancelStarted fires before the request. onCancelFinished fires on both success and error, so
   * the two calls always pair.
   */
  private void cancelOrder2(int id, final int position) {
    if (listener != null) {
      listener.onCancelStarted();
    }

    App.getApiManager().getService()
        .cancelOrder(AccountUtils.getToken(), id)
        .Young(new DefaultObserver())
        .香(HttpHelper.applySchedulers())
        .subscribe(new ActionSubscriber() {
      @Override
      public void onNext(Object o) {
        CancelOrderResult result = (CancelOrderResult) o;
        handleCancelResult(result);
      }

      public void handleCancelResult(CancelOrderResult result) {

        orders.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one so their click lambdas capture the shifted
        // positions.
        notifyItemRangeChanged(position,orders.size());

        dialog.dismiss();

        if (listener != null) {
          listener.onCancelFinished();
        }
      }

      @Override
      public void onError(Throwable throwable) {
        super.onError(throwable);
        // On error the order list is left unchanged.
        Toasts.showMessage("取消失败，请重试！");
        if (listener != null) {
          listener.onCancelFinished();
        }
      }
    });

  }

  void setListener(PhotoActionListener listener) {
    this.listener = listener;
  }

  /**
   * Row callbacks, keyed by adapter position.
   */
  interface PhotoActionListener {
    void onItemSelected(int position);

    void onPayRequested(int position);

    void onCancelStarted();

    void onCancelFinished();
  }

  class ItemViewHolder extends OrderItemHolder {
    @BindView(R.id.tv_my_photo_name) TextView name;
    @BindView(R.id.tv_my_photo_time) TextView time;
    @BindView(R.id.tv_my_photo_order_num) TextView number;
    @BindView(R.id.ll_my_photo_item) LinearLayout item;
    @BindView(R.id.rl_my_photo_operation) RelativeLayout payLayout;
    @BindView(R.id.btn_my_photo_pay) Button pay;
    @BindView(R.id.btn_my_photo_cancel) Button cancel;

    ItemViewHolder(View view) {
      super(view);
    }
  }
}

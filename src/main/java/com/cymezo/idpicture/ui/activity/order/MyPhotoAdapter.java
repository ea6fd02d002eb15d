/*
 * Shows the user's photo orders as rows with name, date and order number, plus pay and cancel
 * buttons for unpaid orders. Row taps and pay taps are only passed on, by position, to a
 * PhotoActionListener. Cancel asks for confirmation in a ConfirmDialog, then calls the cancelOrder
 * service itself and, on success, removes the row from the shared orders list. onCancelStarted and
 * onCancelFinished bracket that request for the listener, on success and on failure alike.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.app.Dialog;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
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
import com.cymezo.idpicture.base.BaseActivity;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.bean.order.OrderResult;
import com.cymezo.idpicture.config.DateFormats;
import com.cymezo.idpicture.http.ResponseSubscriber;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.dialog.ConfirmDialog;
import com.cymezo.idpicture.util.DateFormatter;
import com.cymezo.idpicture.util.Toasts;

import java.util.List;

class MyPhotoAdapter extends OrderBaseAdapter {
  private PhotoActionListener listener;
  /**
   * Holds the most recent confirmation dialog so the cancel response can dismiss it.
   */
  private Dialog dialog;

  MyPhotoAdapter(Context context, List<Order> orders) {
    super(context, orders);
  }

  @Override
  protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.order_photo_item, parent, false);

    return new ItemViewHolder(view);
  }

  @Override
  protected void bindViewHolder(int position, OrderItemHolder holder) {
    final ItemViewHolder viewHolder = (ItemViewHolder) holder;

    Order order = orders.get(position);
    viewHolder.loadPhoto(context, order);

    // Reset to GONE on every bind because holders are reused; only unpaid orders turn it back on
    // below.
    viewHolder.payLayout.setVisibility(View.GONE);
    viewHolder.name.setText(order.getPhoto().getSpec().getName());

    // The server time shown as year.month.day separated by dots.
    String time = DateFormatter.format(order.getCreateTime(), DateFormats.dateFormat, "yyyy.MM.dd");
    viewHolder.time.setText(time);

    viewHolder.number.setText(order.getOrderNo());

    // The position is captured at bind time; after a removal, notifyItemRangeChanged rebinds the
    // later rows so their captured positions move down as well.
    viewHolder.item.setOnClickListener(view -> onItemClick(position, view));
    if (!order.isPaid()) {
      viewHolder.payLayout.setVisibility(View.VISIBLE);

      viewHolder.pay.setOnClickListener(view -> onPayClick(position, view));
      // order and position are captured for the dialog's confirm action.
      viewHolder.cancel.setOnClickListener(view -> showCancelDialog(order, position, view));
    }
  }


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

  final void showCancelDialog(final Order order, final int position, View view) {
    // Each tap builds a new dialog that replaces the field; its positive button runs onCancelClick
    // with the captured order and position.
    dialog = new ConfirmDialog.Builder(context)
        .setTitle(context.getString(R.string.cancel_order_dialog_title))
        .setPositiveButton(null, () -> onCancelClick(order, position))
        .build();
    dialog.show();
  }

  final void onCancelClick(Order order, int position) {
    cancelOrder2(order.getId(), position);
  }

  private void cancelOrder2(int id, final int position) {
    // The listener is told before the request starts.
    if (listener != null) {
      listener.onCancelStarted();
    }

    // Disposed with the screen, so no answer reaches a closed one.
    ((BaseActivity) context).getCompositeDisposable().add(App.component().getNetworkService()
        .cancelOrder(id)
        .map(new ResultMapper<>())
        .compose(RxSchedulers.<OrderResult>applySchedulers())
        .subscribeWith(new ResponseSubscriber<OrderResult>() {
      @Override
      public void onNext(OrderResult o) {
        OrderResult result = o;
        handleCancelResult(result);
      }

      public void handleCancelResult(OrderResult result) {

        // Removes by the captured position from the list shared with the base adapter, then has
        // the rows from there on rebound so their click lambdas capture their new positions.
        orders.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,orders.size());

        // Closes the confirmation dialog opened by showCancelDialog.
        dialog.dismiss();

        if (listener != null) {
          listener.onCancelFinished();
        }
      }

      @Override
      public void onError(Throwable throwable) {
        super.onError(throwable);
        // On failure a fixed retry message is shown and the row stays; the listener still gets
        // onCancelFinished.
        Toasts.showMessage("取消失败，请重试！");
        if (listener != null) {
          listener.onCancelFinished();
        }
      }
    }));

  }

  void setListener(PhotoActionListener listener) {
    this.listener = listener;
  }

  /**
   * Callbacks from the rows to the owning screen; each position is the row's adapter position when
   * it was last bound.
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

/*
 * Binds print order rows that carry a checkbox. Each order's own selected flag holds the checked
 * state, so the state follows the order and not the recycled row. Turning on setSelectable rebinds
 * every row so the boxes appear, and each check or uncheck writes the flag and then tells the
 * selection listener.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.util.DateFormatter;

import java.util.List;

/**
 * Print order rows that can be checked (once setSelectable is on): photo, spec name, status, time
 * and what the order costs; checking one tells the selection listener.
 */
class OrderListAdapter2 extends OrderBaseAdapter {
    private boolean selectable;
    private OrderItemHolder.OrderSelectionListener selectionListener;

    OrderListAdapter2(Context context, List<Order> orders) {
        super(context, orders);
    }

    /**
     * The rows only read selectable while binding, so notifyDataSetChanged is needed to show or
     * hide the boxes on rows already on screen.
     */
    void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    void setSelectionListener(OrderItemHolder.OrderSelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SelectHolder(inflater.inflate(R.layout.order_select_item, parent, false));
    }

    @Override
    protected void bindViewHolder(int position, OrderItemHolder holder) {
        super.bindViewHolder(position, holder);
        SelectHolder vh = (SelectHolder) holder;
        Order order = orders.get(position);
        vh.loadPhoto(context, order);
        vh.name.setText(order.getPhoto().getSpec().getName());
        vh.price.setText(context.getString(R.string.order_yuan, DateFormatter.formatPrice(order.getPayMoney())));
        vh.checker.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The old listener is detached before setChecked, because a recycled holder still has the
        // listener for its previous order. Without this, setting the box would write that order's
        // flag and fire the selection listener.
        vh.checker.setOnCheckedChangeListener(null);
        vh.checker.setChecked(order.isSelected());
        // Runs only on user changes made after binding. It updates the order first, so the
        // listener sees the new state.
        vh.checker.setOnCheckedChangeListener((button, checked) -> {
            order.setSelected(checked);
            if (selectionListener != null) selectionListener.onSelectionChanged();
        });
    }

    /**
     * Adds the checkbox and price views to the base row holder.
     */
    class SelectHolder extends OrderItemHolder {
        @BindView(R.id.select_checker) CheckBox checker;
        @BindView(R.id.tv_price) android.widget.TextView price;

        SelectHolder(View view) {
            super(view);
        }
    }
}

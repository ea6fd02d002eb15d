/*
 * Binds each print order row on top of the base adapter's binding. The row shows the photo and the
 * total price text, and the delivery line appears only when the adapter was built with
 * showDelivery. Tapping a row hands its position to the item click listener, if one is set.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.Order;

import java.util.List;

/**
 * Print order rows: photo, status, time, total price and, when showDelivery is set, how the
 * prints are delivered (express or pickup).
 */
class OrderListAdapter extends OrderBaseAdapter {
    /**
     * Fixed for the adapter's life, so every row either shows or hides the delivery line.
     */
    private final boolean showDelivery;

    OrderListAdapter(Context context, List<Order> orders, boolean showDelivery) {
        super(context, orders);
        this.showDelivery = showDelivery;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PrintOrderItemHolder(inflater.inflate(R.layout.order_print_item, parent, false));
    }

    @Override
    protected void bindViewHolder(final int position, OrderItemHolder holder) {
        super.bindViewHolder(position, holder);
        PrintOrderItemHolder vh = (PrintOrderItemHolder) holder;
        Order order = orders.get(position);
        vh.loadPhoto(context, order);
        vh.tvPriceTotal.setText(context.getString(R.string.order_yuan, order.getPriceTotalText()));
        vh.tvDelivery.setVisibility(showDelivery ? View.VISIBLE : View.GONE);
        // A delivery type of 100 gets the express text, and any other value gets the pickup text.
        // The text is set even while the line is hidden.
        vh.tvDelivery.setText(order.getDeliveryType() == 100 ? R.string.delivery_express : R.string.delivery_pickup);
        // The position is the one bound here. The listener is replaced each time the holder is
        // bound again.
        holder.item.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
    }
}

/*
 * Adapter for storage orders that inflates order_photo_item rows. After the base binding, it loads
 * each order's photo, shows its order number and forwards taps to the item click listener.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.Order;

import java.util.List;

class StorageOrderAdapter extends OrderBaseAdapter {

    StorageOrderAdapter(Context context, List<Order> orders) {
        super(context, orders);
    }

    class ItemViewHolder extends OrderItemHolder {

        @BindView(R.id.OrderList_tv_number)
        protected TextView number;

        ItemViewHolder(View view) {
            super(view);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.order_photo_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    protected void bindViewHolder(final int position, OrderItemHolder holder) {

        super.bindViewHolder(position, holder);

        // The cast relies on holders coming from createItemViewHolder, which returns
        // ItemViewHolder.
        ItemViewHolder vh = (ItemViewHolder) holder;

        Order order = orders.get(position);
        vh.loadPhoto(context, order);
        vh.number.setText(order.getOrderNo());

        // The listener captures the position passed at bind time and reads itemClickListener only
        // when clicked, so a listener set after binding still receives taps.
        holder.item.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
    }
}

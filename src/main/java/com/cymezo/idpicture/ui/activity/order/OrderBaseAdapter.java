package com.cymezo.idpicture.ui.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.bean.order.Order;

import java.util.List;

/**
 * Base of the order list adapters: one row per order, then a loading row while more pages can be
 * loaded. Binding the loading row asks the list for the next page.
 */
abstract class OrderBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int TYPE_ORDER = 0;
    private static final int TYPE_LOAD_MORE = 1;

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final List<Order> orders;
    protected OnItemClickListener itemClickListener;

    private Runnable onLoadMoreListener;
    private boolean hasMore;
    private boolean loadMoreEnabled = true;
    /** The list size at which the footer last asked for more; each size asks once. */
    private int askedAt = -1;

    OrderBaseAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /** Shows the order's status label in its colour; subclasses add their own fields. */
    protected void bindViewHolder(int position, OrderItemHolder holder) {
        Order order = orders.get(position);
        Pair<String, Integer> status = OrderStatusMapper.map(order.getState());
        holder.status.setText(status.first);
        holder.status.setTextColor(context.getResources().getColor(status.second));
        holder.time.setText(order.getCreateTime());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLoadMoreListener(Runnable listener) {
        onLoadMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        notifyDataSetChanged();
    }

    public void notifyOrdersChanged() {
        if (orders.isEmpty()) askedAt = -1;
        notifyDataSetChanged();
    }

    private boolean showsLoadMore() {
        return hasMore && loadMoreEnabled && !orders.isEmpty();
    }

    @Override
    public int getItemCount() {
        return orders.size() + (showsLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < orders.size() ? TYPE_ORDER : TYPE_LOAD_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new RecyclerView.ViewHolder(new ProgressBar(context)) {
            };
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            // Every notify binds the footer again; only a footer below new rows asks for the next
            // page.
            if (onLoadMoreListener != null && askedAt != orders.size()) {
                askedAt = orders.size();
                onLoadMoreListener.run();
            }
            return;
        }
        bindViewHolder(position, (OrderItemHolder) holder);
    }
}

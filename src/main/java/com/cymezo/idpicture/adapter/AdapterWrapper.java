/*
 * A pass-through RecyclerView adapter: wrap() builds one around an inner adapter. View holder
 * creation, binding, the item count, view types and ids are all delegated to the inner adapter. An
 * observer registered on the inner adapter sends each of its change notifications again from the
 * wrapper, so a RecyclerView attached to the wrapper stays in step with the inner data.
 */
package com.cymezo.idpicture.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Puts a list's adapter behind one that hands every call on to it, so a list can take it as its
 * adapter while the wrapped one keeps its own data and notifications.
 */
public class AdapterWrapper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final RecyclerView.Adapter<VH> inner;

    private AdapterWrapper(RecyclerView.Adapter<VH> inner) {
        this.inner = inner;
        // Copied once here, while the wrapper has no observers yet; RecyclerView rejects
        // setHasStableIds once observers are attached. A later change on the inner adapter is not
        // mirrored.
        setHasStableIds(inner.hasStableIds());
        // Positions are sent on unchanged because both adapters describe the same items. The
        // observer is not removed anywhere in this class.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is sent again as a full refresh. The callback carries an itemCount, but
                // notifyItemMoved moves only one item, so a moved range of several items could not
                // be passed on directly.
                notifyDataSetChanged();
            }
        });
    }

    public static <VH extends RecyclerView.ViewHolder> AdapterWrapper<VH> wrap(RecyclerView.Adapter<VH> adapter) {
        return new AdapterWrapper<>(adapter);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull android.view.ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        inner.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return inner.getItemId(position);
    }
}

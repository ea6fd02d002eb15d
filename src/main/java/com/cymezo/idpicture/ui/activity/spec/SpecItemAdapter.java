/*
 * Lists PhotoSpec entries, showing rows of view type 1 with a name and a size line and handing
 * every other type to BaseListAdapter. One row at a time is marked selected: each bind reads
 * selectedPosition to choose highlight colours. A tap moves the mark, redraws the old and new
 * rows, then reports the tapped position to the ItemClickListener. clearSelection only resets the
 * field and redraws nothing.
 */
package com.cymezo.idpicture.ui.activity.spec;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.adapter.BaseListAdapter;
import com.cymezo.idpicture.base.adapter.ItemClickListener;
import com.cymezo.idpicture.bean.photo.PhotoSpec;

import java.util.ArrayList;

class SpecItemAdapter extends BaseListAdapter<PhotoSpec> {
    /**
     * Null means no row is selected; the boxed type lets null stand apart from position 0.
     */
    private Integer selectedPosition;
    private ItemClickListener itemClickListener;

    SpecItemAdapter(Context context, ArrayList<PhotoSpec> datalist) {
        super(context, datalist);
    }

    void clearSelection() {
        selectedPosition = null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 1){
            View view = layoutInflater.inflate(R.layout.spec_simple_item, parent, false);
            return new ItemViewHolder(view);
        }
        return super.onCreateHolder(parent, viewType);
    }

    void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getViewType(position) == 1){
            bindItemView(position, (ItemViewHolder) holder);
        }else {
            super.onBindHolder(holder, position);
        }
    }

    private void bindItemView(int position, ItemViewHolder holder) {
        // Default colours are set first on every bind because holders are reused; otherwise a
        // recycled holder would keep an earlier row's highlight.
        holder.text.setTextColor(context.getResources().getColor(R.color.Text_2));
        holder.sizeText.setTextColor(context.getResources().getColor(R.color.Text_3));
        // The null check must come first, since comparing with the int position unboxes
        // selectedPosition and would throw on null.
        if(null != selectedPosition && position == selectedPosition){
            holder.text.setTextColor(context.getResources().getColor(R.color.Primary));
            holder.sizeText.setTextColor(context.getResources().getColor(R.color.PrimaryLighter));
        }
        holder.text.setText(list.get(position).fixedName());
        holder.sizeText.setText(list.get(position).getSizeRequirementShowInSearch());
        if(null != itemClickListener){
            // The listener is set only if one was registered before this bind, and it captures
            // position at bind time. Example: with row 2 selected, tapping row 5 refreshes 2, sets
            // selectedPosition to 5, refreshes 5 and reports 5.
            holder.item.setOnClickListener(v -> {
                //去除上次绘制
                if(null != selectedPosition) {
                    refreshItem(selectedPosition);
                }
                //重绘这次选择的的
                selectedPosition = position;
                refreshItem(selectedPosition);

                itemClickListener.onItemClick(position);
            });
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text) TextView text;
        @BindView(R.id.size_text) TextView sizeText;
        @BindView(R.id.item) ViewGroup item;

        ItemViewHolder(View view_){
            super(view_);
            ButterKnife.bind(this, view_);
        }
    }
}

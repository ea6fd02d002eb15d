/*
 * Base RecyclerView adapter for a list of strings. Every row is inflated from one simple item
 * layout, and subclasses fill each row in bindItem. The items, inflater and context fields are
 * never set here, so a subclass must assign them before the adapter is used, because getItemCount
 * and onCreateViewHolder read them directly.
 */
package com.cymezo.idpicture.ui.activity.spec;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cymezo.idpicture.R;

import java.util.ArrayList;

public abstract class BaseSpecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected ArrayList<String> items;

    protected LayoutInflater inflater;

    protected Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.specs_simple_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        bindItem(position, (ItemViewHolder) holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected abstract void bindItem(int position, ItemViewHolder holder);

    protected class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView text;

        @BindView(R.id.item)
        LinearLayout item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills text and item from the row view when the holder is created.
            ButterKnife.bind(this,itemView);
        }
    }
}

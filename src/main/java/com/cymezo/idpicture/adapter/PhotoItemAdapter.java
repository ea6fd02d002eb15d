/*
 * BaseAdapter for a ListView of PhotoItems; getItems exposes the list, so callers read the chosen
 * state straight off the items. getView rebuilds a row's name, thumbnail strip and chosen mark on
 * every call. A tap on a row flips the item's checked flag, redraws the list and then calls the
 * listener.
 */
package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.model.PhotoItem;

import java.util.ArrayList;

/**
 * The photo sizes of the oldest photo screen's send list: a row shows a size's name and
 * thumbnails; tapping it chooses or unchooses the size, and the listener hears of it.
 */
public class PhotoItemAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PhotoItem> items;
    private OnListChangeListener listener;

    public PhotoItemAdapter(Context context, ArrayList<PhotoItem> items) {
        this.context = context;
        this.items = items;
    }

    public ArrayList<PhotoItem> getItems() {
        return items;
    }

    public void setOnListChangeListener(OnListChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PhotoItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);
        PhotoItem item = items.get(position);
        ((TextView) view.findViewById(R.id.PhotoItem_tv_name)).setText(item.getName());
        LinearLayout thumbnails = view.findViewById(R.id.PhotoItem_ll_thumbnails);
        // Cleared first because a recycled row still holds the thumbnails of the item it showed
        // before.
        thumbnails.removeAllViews();
        for (android.graphics.Bitmap thumbnail : item.getThumbnails()) {
            ImageView image = new ImageView(context);
            image.setImageBitmap(thumbnail);
            image.setAdjustViewBounds(true);
            // A new ImageView is made for each thumbnail on every bind. adjustViewBounds lets each
            // view take the bitmap's aspect ratio.
            thumbnails.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Enabled shows the chosen mark, as the header's select image does.
        view.findViewById(R.id.PhotoItem_iv_select).setEnabled(item.isChecked());
        // The lambda captures the item of this bind. Each bind replaces the row's listener, so a
        // tap toggles the item the row currently shows.
        view.setOnClickListener(v -> {
            item.setChecked(!item.isChecked());
            // The list redraws before the listener runs, so the listener sees the new checked
            // state already applied.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onListChanged();
            }
        });
        return view;
    }

    public interface OnListChangeListener {
        void onListChanged();
    }
}

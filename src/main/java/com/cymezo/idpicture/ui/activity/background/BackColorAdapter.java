/*
 * Shows a list of Backdrop entries as circular colour buttons in a RecyclerView. The selected row
 * is marked by the colour of its outer ring. selectedPosition is the single piece of selection
 * state. It starts at 0 and changes through setSelectedPosition or a tap, and each change redraws
 * every row. Taps are reported to the listener set with setListener.
 */
package com.cymezo.idpicture.ui.activity.background;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.photo.Backdrop;
import com.cymezo.idpicture.view.CircleButton;

import java.util.List;

public class BackColorAdapter extends RecyclerView.Adapter<BackColorAdapter.ColorViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private OnColorSelectedListener listener;
    private final List<Backdrop> backdrops;
    //默认选中第一个
    private int selectedPosition = 0;

    public void setSelectedPosition(int pos) {
        // Positions at or beyond the list size are ignored. notifyDataSetChanged redraws all rows
        // so the ring moves from the old row to the new one.
        if (pos < backdrops.size()) {
            selectedPosition = pos;
            notifyDataSetChanged();
        }
    }
    
    public BackColorAdapter(Context context, List<Backdrop> backdrops) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.backdrops = backdrops;
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * One two-element array is refilled for every bound row rather than allocated per row.
     */
    private final int[] colors = new int[2];

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {

        holder.color.setInSrc(0);
        colors[0] = backdrops.get(position).getFirstColor();
        colors[1] = backdrops.get(position).getSecondColor();
        holder.color.setInCircleColor(colors);
        // The selected row gets the Primary ring colour; every other row gets line_color.
        if (selectedPosition == position) {
            holder.color.setOutCircleColor(context.getResources().getColor(R.color.Primary));
        } else {
            holder.color.setOutCircleColor(context.getResources().getColor(R.color.line_color));
        }
        // A new listener per bind captures the row's position, and both the button and its
        // container use it, so tapping either one selects the same row.
        ColorClickListener clickListener = new ColorClickListener(position);
        holder.color.setOnClickListener(clickListener);
        holder.main.setOnClickListener(clickListener);
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.back_color_item, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return backdrops.size();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.PEB_item_ll_main)
        LinearLayout main;

        @BindView(R.id.PEB_item_ib_backColor)
        CircleButton color;

        ColorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private class ColorClickListener implements View.OnClickListener {
        private final int position;

        ColorClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A tap on the row that is already selected is ignored, except for row 0. For example,
            // with 2 selected, tapping 2 returns here with no callback. With 0 selected, tapping 0
            // still redraws and notifies the listener.
            if (selectedPosition != 0 && selectedPosition == position) return;
            selectedPosition = position;
            notifyDataSetChanged();
            // The listener is called after the redraw. setListener must have been called before
            // any tap, since the listener is used without a null check.
            listener.onColorSelected(position);
        }
    }

    @FunctionalInterface
    public interface OnColorSelectedListener {
        void onColorSelected(int position);
    }
}

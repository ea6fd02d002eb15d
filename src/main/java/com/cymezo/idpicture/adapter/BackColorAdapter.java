/*
 * Shows background colour choices (Backdrop entries) in a RecyclerView, one row per entry, each
 * with a two-colour CircleButton and a name. onBindViewHolder draws the selected row's outer ring
 * in the primary colour and every other row's ring in the line colour. A click on the button or
 * anywhere in the row stores that position, redraws all rows and reports the index to the
 * listener. setSelectedPosition moves the selection from outside without calling the listener. The
 * last entry also gets a marker image inside its button.
 */
package com.cymezo.idpicture.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.photo.Backdrop;
import com.cymezo.idpicture.view.CircleButton;

import java.util.ArrayList;

public class BackColorAdapter extends RecyclerView.Adapter<BackColorAdapter.ColorViewHolder> {

    /**
     * Index of the highlighted row. It starts on the first entry and is never checked against the
     * list size.
     */
    private int selectedPosition = 0;

    /**
     * A scratch pair of start and end colours shared by every bind; it is refilled before each
     * setInCircleColor call.
     */
    private final int[] colorValues = new int[2];
    private final Context context;
    private OnColorSelectedListener colorListener;
    private final LayoutInflater inflater;
    /**
     * Kept by reference, not copied; row positions index straight into this list.
     */
    private final ArrayList<Backdrop> backdrops;

    class ColorViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.PEB_item_ib_backColor)
        CircleButton cb_color;
        @BindView(R.id.PEB_item_tv_color_name)
        TextView tv_colorName;
        @BindView(R.id.PEB_item_ll_main)
        LinearLayout ll_main;

        ColorViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public BackColorAdapter(Context context, ArrayList<Backdrop> backdrops) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.backdrops = backdrops;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.colorListener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_picture_edit_back_color_item, parent, false);
        return new ColorViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Clear the inner image first because holders are recycled: a holder that last showed the
        // final entry would otherwise keep its marker.
        holder.cb_color.setInSrc(0);
        colorValues[0] = backdrops.get(position).getStartColor();
        colorValues[1] = backdrops.get(position).getEndColor();
        holder.cb_color.setInCircleColor(colorValues);
        if (selectedPosition == position) {
            holder.cb_color.setOutCircleColor(context.getResources().getColor(R.color.Primary));
        } else {
            holder.cb_color.setOutCircleColor(context.getResources().getColor(R.color.line_color));
        }

        // the last entry gets the "original" marker image
        if (position == getItemCount() - 1) {
            holder.cb_color.setInSrc(R.drawable.button_original);
        }

        holder.tv_colorName.setText(backdrops.get(position).getName());

        holder.cb_color.setOnClickListener(new PositionClickListener(position));
        holder.ll_main.setOnClickListener(new PositionClickListener(position));
    }

    @Override
    public int getItemCount() {

        return backdrops.size();
    }

    private class PositionClickListener implements View.OnClickListener {

        /**
         * Captures the row position at bind time; each bind makes fresh listeners, so the stored
         * value follows the row's current position.
         */
        PositionClickListener(int position) {
            this.position = position;
        }

        private final int position;

        @Override
        public void onClick(View view) {
            selectedPosition = position;
            notifyDataSetChanged();
            // colorListener is called without a null check, so setOnColorSelectedListener must be
            // called before the first click.
            colorListener.onColorSelected(position);
        }
    }

    @FunctionalInterface
    public interface OnColorSelectedListener {
        void onColorSelected(int index);
    }
}

/*
 * RecyclerView adapter whose rows come from two hours rather than a list: row i is hour first + i,
 * formatted by slot(). A single selected position, set by tapping a row, is turned back into its
 * time string by getSelectedTime.
 */
package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.R;

import java.util.Locale;

/**
 * The pickup time slots, one an hour from the first hour to the last (both included), as "HH:00";
 * a tap selects one.
 */
public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.SlotHolder> {
    private final LayoutInflater inflater;
    private final int first;
    private final int last;
    private int selected = -1;

    public TimeSlotAdapter(Context context, int firstHour, int lastHour) {
        inflater = LayoutInflater.from(context);
        first = firstHour;
        last = lastHour;
    }

    /** The chosen slot, e.g. "14:00", or null while none is chosen. */
    public String getSelectedTime() {
        return selected < 0 ? null : slot(selected);
    }

    private String slot(int position) {
        // For example, with first 9, position 5 gives "14:00". Locale.US keeps the digits ASCII.
        // Hours past 23 are printed as they are, such as "24:00".
        return String.format(Locale.US, "%02d:00", first + position);
    }

    @Override
    public SlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlotHolder(inflater.inflate(R.layout.item_time_slot, parent, false));
    }

    @Override
    public void onBindViewHolder(SlotHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        text.setText(slot(position));
        text.setSelected(position == selected);
        text.setOnClickListener(v -> {
            // Read at tap time, so a row that has shifted stores its current position.
            selected = holder.getAdapterPosition();
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // A range whose last hour comes before the first gives zero rows instead of a negative
        // count. For example, 9 to 17 gives 9 rows.
        return Math.max(0, last - first + 1);
    }

    static class SlotHolder extends RecyclerView.ViewHolder {
        SlotHolder(View view) {
            super(view);
        }
    }
}

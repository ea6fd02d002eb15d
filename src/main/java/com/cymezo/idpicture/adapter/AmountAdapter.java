/*
 * RecyclerView adapter over the list of amounts the caller passes in, which it keeps as given.
 * Each bind formats one amount through DateFormatter.formatPrice into the yuan_with_simbol string,
 * and wires the cell's click to the optional listener.
 */
package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.DateFormatter;

import java.util.List;

/**
 * The fixed recharge amounts of RechargeActivity (in fen), one cell each, shown in yuan. A tap
 * reports the cell's position to the listener.
 */
public class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.AmountViewHolder> {

    public interface OnAmountClickListener {
        void onAmountClick(int position);
    }

    private final Context context;
    private final List<Integer> amounts;
    /**
     * May stay null, or be set after cells are bound: the click lambda reads this field when the
     * tap happens, so a listener set later still receives taps.
     */
    private OnAmountClickListener listener;

    static class AmountViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        AmountViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
        }
    }

    public AmountAdapter(Context context, List<Integer> amounts) {
        this.context = context;
        this.amounts = amounts;
    }

    public void setOnAmountClickListener(OnAmountClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AmountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AmountViewHolder(LayoutInflater.from(context).inflate(R.layout.recharge_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AmountViewHolder holder, int position) {
        holder.title.setText(context.getString(R.string.yuan_with_simbol, DateFormatter.formatPrice(amounts.get(position), false)));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than taken from the bind, so a cell that was
            // reused or shifted reports its current index. During a pending layout change it can
            // be NO_POSITION (-1).
            if (listener != null) listener.onAmountClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return amounts.size();
    }
}

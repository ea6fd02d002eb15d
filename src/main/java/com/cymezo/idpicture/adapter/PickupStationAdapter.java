/*
 * Lists pickup stations in a RecyclerView, each row with a check image, name, formatted distance,
 * address, phone and working hours. selectedIndex is the shared state. A row click goes through
 * onItemClick to selectIndex, which refreshes the old and new rows and tells the listener.
 * selectStationById sets the selection from a station id without telling the listener. Binding
 * reads selectedIndex to pick the checked or plain circle image, and turns the distance into
 * unknown, near, metre, kilometre or beyond-range text.
 */
package com.cymezo.idpicture.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.PickupStation;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PickupStationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Distance bands in metres used by bindStation: below 500 shows as near, below 1000 in metres,
     * up to 8000 in kilometres with one decimal, and above that as over 8 km.
     */
    private static final int MAX_DISTANCE_METERS = 8000;
    private static final int KILOMETER_THRESHOLD_METERS = 1000;
    private static final int NEAR_DISTANCE_METERS = 500;

    /**
     * -1 means no station is selected; any other value is a row position in stations.
     */
    private int selectedIndex = -1;
    private final LayoutInflater inflater;
    private OnStationSelectedListener stationListener;
    private final ArrayList<PickupStation> stations;

    @FunctionalInterface
    public interface OnStationSelectedListener {
        void onStationSelected(int index);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_item)
        LinearLayout item;
        @BindView(R.id.iv_check)
        ImageView check;
        @BindView(R.id.tv_pickup_station_name)
        TextView name;
        @BindView(R.id.tv_pickup_station_distance)
        TextView distance;
        @BindView(R.id.tv_pickup_station_address)
        TextView address;
        @BindView(R.id.tv_pickup_station_phone)
        TextView phone;
        @BindView(R.id.tv_pickup_station_work_time)
        TextView workTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public PickupStationAdapter(Context context, ArrayList<PickupStation> stations) {
        this.inflater = LayoutInflater.from(context);
        this.stations = stations;
    }

    public void setOnStationSelectedListener(OnStationSelectedListener listener) {
        this.stationListener = listener;
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    private void bindStation(int position, ViewHolder holder) {
        // Set the plain circle first, so a recycled holder that last showed the checked row does
        // not keep that image.
        holder.check.setImageResource(R.drawable.circle);
        if (selectedIndex == position) {
            holder.check.setImageResource(R.drawable.button_sel);
        }
        holder.item.setOnClickListener(view -> onItemClick(position, view));

        holder.name.setText(stations.get(position).getName());
        // The cast cuts the distance to whole metres; -1 is shown as the unknown-distance text.
        int distanceInMeters = (int)stations.get(position).getDistance();
        String distanceString;
        if (distanceInMeters == -1) {
            distanceString = App.getInstance().getString(R.string.unknown_distance);
        } else if (distanceInMeters < NEAR_DISTANCE_METERS) {
            // Any negative value other than -1 also lands in this branch.
            distanceString = "< " + NEAR_DISTANCE_METERS + " m";
        } else if (distanceInMeters < KILOMETER_THRESHOLD_METERS) {
            distanceString = distanceInMeters + " m";
        } else if (distanceInMeters <= MAX_DISTANCE_METERS) {
            // Example: 2345 m gives 2.345, which formats to 2.3 km; 8000 m gives 8.0 km.
            DecimalFormat df = new DecimalFormat("######0.0");
            distanceString = df.format(distanceInMeters / (double) KILOMETER_THRESHOLD_METERS) + " km";
        } else {
            distanceString = "> 8 km";
        }
        holder.distance.setText(distanceString);
        holder.address.setText(stations.get(position).getAddress());
        holder.phone.setText(stations.get(position).getPhone());
        holder.workTime.setText(stations.get(position).getWorkTime());
    }

    final void onItemClick(int position, View view) {
        selectIndex(position);
    }

    private void selectIndex(int index) {
        // Refresh the previously checked row so it goes back to the plain circle. This is skipped
        // when nothing was selected.
        if (selectedIndex != -1) {
            notifyItemChanged(selectedIndex);
        }

        selectedIndex = index;

        notifyItemChanged(selectedIndex);
        // The listener is optional. It also receives the index when the already selected row is
        // clicked again.
        if (stationListener != null) stationListener.onStationSelected(selectedIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Expand a layout
        View view = inflater.inflate(R.layout.pickup_station_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as this adapter's ViewHolder, so this cast
        // holds.
        bindStation(position, (ViewHolder) holder);
    }

    /**
     * Selects the first station with the given id without calling the listener. With no match, the
     * selection stays at -1. The previously checked row and the newly matched row are refreshed.
     */
    public void selectStationById(int stationId) {
        if (selectedIndex != -1) {
            notifyItemChanged(selectedIndex);
        }
        selectedIndex = -1;
        // With an empty list, selectedIndex stays -1 after the old row has been refreshed.
        for (int i = 0; i < stations.size(); ++i) {
            if (stations.get(i).getId() == stationId) {
                selectedIndex = i;
                notifyItemChanged(selectedIndex);
                break;
            }
        }
    }

}

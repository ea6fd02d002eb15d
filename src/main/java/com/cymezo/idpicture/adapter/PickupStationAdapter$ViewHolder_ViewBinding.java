package com.cymezo.idpicture.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

/**
 * Fills the seven holder view fields by id. Each lookup throws if the layout lacks the view or the
 * view has another type.
 */
public class PickupStationAdapter$ViewHolder_ViewBinding implements Unbinder {

    private PickupStationAdapter.ViewHolder holder;

    /**
     * Marked for the UI thread, since it reads the inflated view hierarchy.
     */
    @UiThread
    public PickupStationAdapter$ViewHolder_ViewBinding(PickupStationAdapter.ViewHolder holder, View view) {
        this.holder = holder;
        holder.item = Utils.findRequiredViewAsType(view, R.id.ll_item, "field 'item'", LinearLayout.class);
        holder.check = Utils.findRequiredViewAsType(view, R.id.iv_check, "field 'check'", ImageView.class);
        holder.name = Utils.findRequiredViewAsType(view, R.id.tv_pickup_station_name, "field 'name'", TextView.class);
        holder.distance = Utils.findRequiredViewAsType(view, R.id.tv_pickup_station_distance, "field 'distance'", TextView.class);
        holder.address = Utils.findRequiredViewAsType(view, R.id.tv_pickup_station_address, "field 'address'", TextView.class);
        holder.phone = Utils.findRequiredViewAsType(view, R.id.tv_pickup_station_phone, "field 'phone'", TextView.class);
        holder.workTime = Utils.findRequiredViewAsType(view, R.id.tv_pickup_station_work_time, "field 'workTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PickupStationAdapter.ViewHolder holder = this.holder;
        // A second unbind throws, so each binding can be cleared only once.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The binding forgets the holder first. Then every view field is nulled, so the holder
            // keeps no references to its views.
            this.holder = null;
            holder.item = null;
            holder.check = null;
            holder.name = null;
            holder.distance = null;
            holder.address = null;
            holder.phone = null;
            holder.workTime = null;
        }
    }
}

/*
 * Extends the printing detail binding for the pickup screen. It binds seven pickup and station
 * text views plus the dial button, and the parent binds the shared fields. It keeps its own
 * target2 reference, separate from the parent's private target, so each level checks and clears
 * its own state on unbind.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class PrintingPickupOrderDetailActivity_ViewBinding extends PrintingOrderDetailActivity_ViewBinding {

    /**
     * Non-null until unbind; the parent checks its own reference independently.
     */
    private PrintingPickupOrderDetailActivity target2;

    private View dialView;

    @UiThread
    public PrintingPickupOrderDetailActivity_ViewBinding(PrintingPickupOrderDetailActivity target) {
        // Uses the window's decor view as the lookup root.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        PrintingPickupOrderDetailActivity target1 = this.target2;

        if (target1 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target2 = null;

        target1.tvUserPickupName = null;
        target1.tvUserPickupTime = null;

        target1.tvPickupName = null;
        target1.tvPickupAddress = null;
        target1.tvPickupPhoneNumber = null;
        target1.tvPickupWorkTime = null;
        target1.tvDistance = null;

        // dialView comes from a required lookup, so it is set whenever construction succeeded.
        dialView.setOnClickListener(null);
        dialView = null;

        // The parent's fields and listeners are released after this class's.
        super.unbind();
    }

    @UiThread
    public PrintingPickupOrderDetailActivity_ViewBinding(PrintingPickupOrderDetailActivity target2, View source) {
        // The parent binds the shared order fields first, so a missing shared id fails before any
        // pickup id is checked.
        super(target2, source);
        this.target2 = target2;

        target2.tvUserPickupName = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_user_PickupName, "field 'tvUserPickupName'", TextView.class);
        target2.tvUserPickupTime = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_PickupTime, "field 'tvUserPickupTime'", TextView.class);

        target2.tvPickupName = Utils.findRequiredViewAsType(source, R.id.tv_pickup_station_name, "field 'tvPickupName'", TextView.class);
        target2.tvPickupAddress = Utils.findRequiredViewAsType(source, R.id.tv_pickup_station_address, "field 'tvPickupAddress'", TextView.class);
        target2.tvPickupPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_pickup_station_phone, "field 'tvPickupPhoneNumber'", TextView.class);
        target2.tvPickupWorkTime = Utils.findRequiredViewAsType(source, R.id.tv_pickup_station_work_time, "field 'tvPickupWorkTime'", TextView.class);
        target2.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_pickup_station_distance, "field 'tvDistance'", TextView.class);

        // Required lookup: construction fails if the layout has no dial view.
        dialView = Utils.findRequiredView(source, R.id.dial, "method 'dial'");
        dialView.setOnClickListener(new DialClickListener(this, target2));
    }
}

/*
 * Binds the pickup order screen's views to its fields and wires the dial button, following
 * ButterKnife's generated binding pattern. The constructor first lets the base binding attach the
 * inherited views, then looks up each view of this layout by id. unbind reverses this work and may
 * run only once: it clears this class's references and then hands over to the base.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class OrderInfoPickupActivity_ViewBinding extends OrderInfoActivity_ViewBinding {
  private OrderInfoPickupActivity target;

  private View dialView;

  @UiThread
  public OrderInfoPickupActivity_ViewBinding(OrderInfoPickupActivity target) {
    // Binds against the whole window, so every id is searched for in the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderInfoPickupActivity_ViewBinding(final OrderInfoPickupActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each description string names the field in the error that ButterKnife raises when the view
    // is missing or has another type.
    target.tvUserPickupName = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_user_PickupName, "field 'tvUserPickupName'", TextView.class);
    target.tvUserPickupTime = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_PickupTime, "field 'tvUserPickupTime'", TextView.class);
    target.tvPickupName = Utils.findRequiredViewAsType(source, R.id.tv_pickup_station_name, "field 'tvPickupName'", TextView.class);
    target.tvPickupAddress = Utils.findRequiredViewAsType(source, R.id.tv_pickup_station_address, "field 'tvPickupAddress'", TextView.class);
    target.tvPickupPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_pickup_station_phone, "field 'tvPickupPhoneNumber'", TextView.class);
    target.tvPickupWorkTime = Utils.findRequiredViewAsType(source, R.id.tv_pickup_station_work_time, "field 'tvPickupWorkTime'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_pickup_station_distance, "field 'tvDistance'", TextView.class);
    dialView = Utils.findRequiredView(source, R.id.dial, "method 'dial'");
    // The debouncing listener ignores further clicks until its posted reset runs, so a quick
    // double tap calls dial only once.
    dialView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dial();
      }
    });
  }

  @Override
  public void unbind() {
    OrderInfoPickupActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUserPickupName = null;
    target.tvUserPickupTime = null;
    target.tvPickupName = null;
    target.tvPickupAddress = null;
    target.tvPickupPhoneNumber = null;
    target.tvPickupWorkTime = null;
    target.tvDistance = null;

    // Detaching the listener drops the anonymous class, which keeps a reference to target.
    dialView.setOnClickListener(null);
    dialView = null;

    super.unbind();
  }
}

/*
 * Wires the dial dialog's two rows to its click methods. Each row is found by id in the dialog's
 * window and kept, and a debouncing listener on it forwards to pickupStationPhone or
 * serviceNumber. unbind removes both listeners and may run only once.
 */
package com.cymezo.idpicture.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class DialDialog_ViewBinding implements Unbinder {
  private DialDialog target;

  private View pickupStationPhoneView;

  private View serviceView;

  @UiThread
  public DialDialog_ViewBinding(DialDialog target) {
    // The whole dialog window is searched through its decor view, so the layout must already be
    // inflated, or findRequiredView throws for the missing ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialDialog_ViewBinding(final DialDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pickup_station_phone, "method 'pickupStationPhone'");
    pickupStationPhoneView = view;
    // The library listener drops rapid repeat clicks before they reach the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickupStationPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.official_service, "method 'serviceNumber'");
    // The view is stored here because nothing on the dialog holds it, and unbind needs it to
    // detach the listener.
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.serviceNumber();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialDialog target = this.target;
    // This guards against a second unbind once the references are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    pickupStationPhoneView.setOnClickListener(null);
    pickupStationPhoneView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
  }
}

/*
 * ButterKnife view binder for DeliverySelectActivity: bind forwards to bindDeliverySelectActivity,
 * which returns a new DeliverySelectActivityBinder as the Unbinder.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeliverySelectActivity_ViewBinder implements ViewBinder<DeliverySelectActivity> {
  @Override
  public Unbinder bind(Finder finder, DeliverySelectActivity target, Object source) {
    return bindDeliverySelectActivity(finder, target, source);
  }

  public Unbinder bindDeliverySelectActivity(Finder finder, DeliverySelectActivity target,
      Object source) {
    // Constructor order is target, finder, source; keep it if editing.
    return new DeliverySelectActivityBinder<>(target, finder, source);
  }
}

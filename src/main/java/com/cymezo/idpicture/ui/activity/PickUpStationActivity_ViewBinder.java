/*
 * ButterKnife view binder for PickUpStationActivity: bind forwards to bindPickUpStationActivity,
 * which returns a new PickUpStationActivityBinder as the Unbinder.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PickUpStationActivity_ViewBinder implements ViewBinder<PickUpStationActivity> {
  @Override
  public Unbinder bind(Finder finder, PickUpStationActivity target, Object source) {
    return bindPickUpStationActivity(finder, target, source);
  }

  public Unbinder bindPickUpStationActivity(Finder finder, PickUpStationActivity target,
      Object source) {
    // Constructor arguments are target, finder, source, not bind's order.
    return new PickUpStationActivityBinder<>(target, finder, source);
  }
}

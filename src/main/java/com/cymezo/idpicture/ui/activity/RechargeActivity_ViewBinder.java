/*
 * ButterKnife view binder for RechargeActivity: bind forwards to bindRechargeActivity, which
 * returns a new RechargeActivityBinder as the Unbinder that releases RechargeActivity's bindings.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RechargeActivity_ViewBinder implements ViewBinder<RechargeActivity> {
  @Override
  public Unbinder bind(Finder finder, RechargeActivity target, Object source) {
    return bindRechargeActivity(finder, target, source);
  }

  public Unbinder bindRechargeActivity(Finder finder, RechargeActivity target, Object source) {
    return new RechargeActivityBinder<>(target, finder, source);
  }
}

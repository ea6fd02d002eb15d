/*
 * ButterKnife view binder for MineActivity: bind forwards to bindMineActivity, which returns a new
 * MineActivityBinder to serve as the Unbinder.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MineActivity_ViewBinder implements ViewBinder<MineActivity> {
  @Override
  public Unbinder bind(Finder finder, MineActivity target, Object source) {
    return bindMineActivity(finder, target, source);
  }

  public Unbinder bindMineActivity(Finder finder, MineActivity target, Object source) {
    return new MineActivityBinder<>(target, finder, source);
  }
}

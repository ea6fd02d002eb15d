/*
 * Returns a SpecSelectActivity_Unbinder built from the target, finder and source, as ButterKnife's
 * Unbinder for SpecSelectActivity.
 */
package com.cymezo.idpicture.ui.activity.spec;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SpecSelectActivity_ViewBinder implements ViewBinder<SpecSelectActivity> {
  @Override
  public Unbinder bind(Finder finder, SpecSelectActivity target, Object source) {
    return new SpecSelectActivity_Unbinder<>(target, finder, source);
  }
}

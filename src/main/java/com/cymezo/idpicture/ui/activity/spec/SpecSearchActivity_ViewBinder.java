/*
 * Returns a SpecSearchActivity_Unbinder built from the target, finder and source, as ButterKnife's
 * Unbinder for SpecSearchActivity.
 */
package com.cymezo.idpicture.ui.activity.spec;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SpecSearchActivity_ViewBinder implements ViewBinder<SpecSearchActivity> {
  @Override
  public Unbinder bind(Finder finder, SpecSearchActivity target, Object source) {
    return new SpecSearchActivity_Unbinder<>(target, finder, source);
  }
}

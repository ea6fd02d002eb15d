/*
 * Returns a PayResultActivity_Unbinder built from the target, finder and source, as ButterKnife's
 * Unbinder for PayResultActivity.
 */
package com.cymezo.idpicture.ui.activity.pay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PayResultActivity_ViewBinder implements ViewBinder<PayResultActivity> {
  @Override
  public Unbinder bind(Finder finder, PayResultActivity target, Object source) {
    return new PayResultActivity_Unbinder<>(target, finder, source);
  }
}

/*
 * Returns a PayBillActivity_Unbinder built from the target, finder and source, as ButterKnife's
 * Unbinder for PayBillActivity.
 */
package com.cymezo.idpicture.ui.activity.pay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PayBillActivity_ViewBinder implements ViewBinder<PayBillActivity> {
  @Override
  public Unbinder bind(Finder finder, PayBillActivity target, Object source) {
    return new PayBillActivity_Unbinder<>(target, finder, source);
  }
}

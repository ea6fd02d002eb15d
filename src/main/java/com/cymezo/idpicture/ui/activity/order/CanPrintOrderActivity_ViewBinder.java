/*
 * Binder for CanPrintOrderActivity whose bind hands target, finder and source to a new
 * CanPrintOrderActivity_ViewBinding and returns it.
 */
package com.cymezo.idpicture.ui.activity.order;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CanPrintOrderActivity_ViewBinder implements ViewBinder<CanPrintOrderActivity> {
  @Override public Unbinder bind(Finder finder, CanPrintOrderActivity target, Object source) {
    return new CanPrintOrderActivity_ViewBinding<>(target, finder, source);
  }
}

package com.cymezo.idpicture.ui.activity.order;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Hands the binding work to AllOrderListActivity_ViewBinding. The returned Unbinder releases the
 * bound views.
 */
public final class AllOrderListActivity_ViewBinder implements ViewBinder<AllOrderListActivity> {
  @Override public Unbinder bind(Finder finder, AllOrderListActivity target, Object source) {
    return new AllOrderListActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Gives ButterKnife a binder for BaseSpecAdapter.ItemViewHolder: every bind call builds the
 * matching ViewBinding, which fills the holder's views from the given source.
 */
package com.cymezo.idpicture.ui.activity.spec;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseSpecAdapter$ItemViewHolder_ViewBinder implements ViewBinder<BaseSpecAdapter.ItemViewHolder> {
  @Override
  public Unbinder bind(Finder finder, BaseSpecAdapter.ItemViewHolder target, Object source) {
    return new BaseSpecAdapter$ItemViewHolder_ViewBinding<>(target, finder, source);
  }
}

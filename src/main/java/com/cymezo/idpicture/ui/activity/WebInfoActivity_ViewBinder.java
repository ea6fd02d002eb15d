/*
 * Gives ButterKnife a binder for WebInfoActivity: every bind call creates a
 * WebInfoActivity_ViewBinding from the given target, finder and source.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebInfoActivity_ViewBinder implements ViewBinder<WebInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, WebInfoActivity target, Object source) {
    return new WebInfoActivity_ViewBinding<>(target, finder, source);
  }
}

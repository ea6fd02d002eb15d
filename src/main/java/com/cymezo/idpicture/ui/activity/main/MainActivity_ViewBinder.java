/*
 * Binder for MainActivity whose bind forwards the target, the finder and the source object
 * unchanged into a new MainActivity_ViewBinding.
 */
package com.cymezo.idpicture.ui.activity.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainActivity_ViewBinder implements ViewBinder<MainActivity> {
  @Override public Unbinder bind(Finder finder, MainActivity target, Object source) {
    return new MainActivity_ViewBinding<>(target, finder, source);
  }
}

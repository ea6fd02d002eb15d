/*
 * Butter Knife entry point for GuideActivity: bind wraps the target, finder and source in a new
 * GuideActivity_ViewBinding.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GuideActivity_ViewBinder implements ViewBinder<GuideActivity> {
  @Override
  public Unbinder bind(Finder finder, GuideActivity target, Object source) {
    return new GuideActivity_ViewBinding<>(target, finder, source);
  }
}

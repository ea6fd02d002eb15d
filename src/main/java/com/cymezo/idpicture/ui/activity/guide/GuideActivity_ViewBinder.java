/*
 * Binder for GuideActivity whose bind discards finder and source and returns a
 * GuideActivity_ViewBinding made from the target only.
 */
package com.cymezo.idpicture.ui.activity.guide;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GuideActivity_ViewBinder implements ViewBinder<GuideActivity> {
  @Override public Unbinder bind(Finder finder, GuideActivity target, Object source) {
    return new GuideActivity_ViewBinding(target);
  }
}

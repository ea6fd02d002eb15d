/*
 * Binder for the category adapter's NormalViewHolder; bind forwards target, finder and source to a
 * new PhotoCategoryAdapter$NormalViewHolder_ViewBinding, which it returns as the Unbinder.
 */
package com.cymezo.idpicture.ui.activity.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoCategoryAdapter$NormalViewHolder_ViewBinder implements ViewBinder<PhotoCategoryAdapter.NormalViewHolder> {
  @Override public Unbinder bind(Finder finder, PhotoCategoryAdapter.NormalViewHolder target, Object source) {
    return new PhotoCategoryAdapter$NormalViewHolder_ViewBinding<>(target, finder, source);
  }
}

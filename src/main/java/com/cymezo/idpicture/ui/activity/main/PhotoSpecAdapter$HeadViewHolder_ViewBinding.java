/*
 * Fills a HeadViewHolder's hint field from its inflated view and clears it again on unbind.
 */
package com.cymezo.idpicture.ui.activity.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class PhotoSpecAdapter$HeadViewHolder_ViewBinding implements Unbinder {
  private PhotoSpecAdapter.HeadViewHolder target;

  @UiThread
  public PhotoSpecAdapter$HeadViewHolder_ViewBinding(PhotoSpecAdapter.HeadViewHolder target,
      View source) {
    this.target = target;

    // The fail_hint view must exist under source and be a ViewGroup, or the lookup fails naming
    // field 'hint'.
    target.hint = Utils.findRequiredViewAsType(source, R.id.fail_hint, "field 'hint'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoSpecAdapter.HeadViewHolder target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hint = null;
  }
}

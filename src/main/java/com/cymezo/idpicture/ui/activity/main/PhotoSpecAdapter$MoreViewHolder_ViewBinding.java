/*
 * Fills a MoreViewHolder's item text view from its inflated view and clears it again on unbind.
 */
package com.cymezo.idpicture.ui.activity.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class PhotoSpecAdapter$MoreViewHolder_ViewBinding implements Unbinder {
  private PhotoSpecAdapter.MoreViewHolder target;

  @UiThread
  public PhotoSpecAdapter$MoreViewHolder_ViewBinding(PhotoSpecAdapter.MoreViewHolder target,
      View source) {
    this.target = target;

    // Here the id item must resolve to a TextView, while the normal row's binding reads the same
    // id as a ViewGroup.
    target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoSpecAdapter.MoreViewHolder target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item = null;
  }
}

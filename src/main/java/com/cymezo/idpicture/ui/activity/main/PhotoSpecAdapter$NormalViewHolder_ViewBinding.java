/*
 * Fills the four views of a NormalViewHolder's spec row from its inflated view: the clickable
 * container, the name, the size and the icon. unbind clears them again.
 */
package com.cymezo.idpicture.ui.activity.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cymezo.idpicture.R;

public class PhotoSpecAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private PhotoSpecAdapter.NormalViewHolder target;

  @UiThread
  public PhotoSpecAdapter$NormalViewHolder_ViewBinding(PhotoSpecAdapter.NormalViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if its id is absent under source or the view has
    // another type.
    target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", ViewGroup.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    // The icon is a Fresco SimpleDraweeView, so the adapter can pass it either a URI to load or a
    // drawable.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoSpecAdapter.NormalViewHolder target = this.target;
    // Target is nulled below, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item = null;
    target.name = null;
    target.size = null;
    target.icon = null;
  }
}

/*
 * Finds a guide page's picture and slogan ImageViews and its button inside one item view, stores
 * them on the ItemHolder, and nulls them again on unbind. Each lookup throws if its id is absent;
 * the button is kept as a plain View because only its visibility and clicks are used. A second
 * unbind throws because target is already null.
 */
package com.cymezo.idpicture.ui.activity.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class GuideAdapter$ItemHolder_ViewBinding implements Unbinder {
  private GuideAdapter.ItemHolder target;

  @UiThread
  public GuideAdapter$ItemHolder_ViewBinding(GuideAdapter.ItemHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", ImageView.class);
    target.button = Utils.findRequiredView(source, R.id.button, "field 'button'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.text = null;
    target.button = null;
  }
}

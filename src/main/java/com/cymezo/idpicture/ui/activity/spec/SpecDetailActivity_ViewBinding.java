/*
 * Binds the views of SpecDetailActivity's layout to its fields and attaches click listeners to the
 * views with ids right and left; unbind undoes all of it. The constructor looks up each view by id
 * under a root view and fails through Utils if one is absent. It keeps the two clicked views so
 * unbind can detach their listeners. Bind once and unbind once, since a second unbind throws.
 */
package com.cymezo.idpicture.ui.activity.spec;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class SpecDetailActivity_ViewBinding implements Unbinder {
  private SpecDetailActivity target;

  /**
   * Kept only so unbind can remove the listener set on the view with id right; view2 does the same
   * for left.
   */
  private View view1;

  private View view2;

  @UiThread
  public SpecDetailActivity_ViewBinding(SpecDetailActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content must
    // already be set or the lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpecDetailActivity_ViewBinding(final SpecDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws through Utils if the id is missing or the view is not the given class;
    // the quoted text names the field in that error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.canSaveSwitcher = Utils.findRequiredViewAsType(source, R.id.canSaveSwitcher, "field 'canSaveSwitcher'", TextSwitcher.class);
    target.canSave1 = Utils.findRequiredViewAsType(source, R.id.canSave1, "field 'canSave1'", TextView.class);
    target.canSave2 = Utils.findRequiredViewAsType(source, R.id.canSave2, "field 'canSave2'", TextView.class);
    target.canPrint = Utils.findRequiredViewAsType(source, R.id.canPrint, "field 'canPrint'", TextView.class);
    target.ppiValue = Utils.findRequiredViewAsType(source, R.id.ppiValue, "field 'ppiValue'", TextView.class);
    target.size1 = Utils.findRequiredViewAsType(source, R.id.tv_specs_select_size1, "field 'size1'", TextView.class);
    target.size2 = Utils.findRequiredViewAsType(source, R.id.tv_specs_select_size2, "field 'size2'", TextView.class);
    target.size3 = Utils.findRequiredViewAsType(source, R.id.tv_specs_select_size3, "field 'size3'", TextView.class);
    target.bgColor = Utils.findRequiredViewAsType(source, R.id.tv_specs_select_bg_color, "field 'bgColor'", TextView.class);
    target.other = Utils.findRequiredViewAsType(source, R.id.tv_specs_select_other, "field 'other'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right, "method 'goTakePhoto'");
    view1 = view;
    view.setOnClickListener(new SpecDetailGoTakePhotoListener(this, target));
    view = Utils.findRequiredView(source, R.id.left, "method 'toAlbum'");
    view2 = view;
    view.setOnClickListener(new SpecDetailToAlbumListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecDetailActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind stops here instead of nulling the
    // activity's fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.canSaveSwitcher = null;
    target.canSave1 = null;
    target.canSave2 = null;
    target.canPrint = null;
    target.ppiValue = null;
    target.size1 = null;
    target.size2 = null;
    target.size3 = null;
    target.bgColor = null;
    target.other = null;

    // Removing the listeners drops their references to this binding and the activity from views
    // that may outlive it.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}

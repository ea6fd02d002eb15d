/*
 * Fills the text, sizeText and item fields of SpecItemAdapter.ItemViewHolder from a row view and
 * clears them in unbind; no listeners are attached here.
 */
package com.cymezo.idpicture.ui.activity.spec;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class SpecItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SpecItemAdapter.ItemViewHolder target;

  @UiThread
  public SpecItemAdapter$ItemViewHolder_ViewBinding(SpecItemAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // The row layout must contain views with ids text, size_text and item of these classes, or
    // construction throws through Utils.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.sizeText = Utils.findRequiredViewAsType(source, R.id.size_text, "field 'sizeText'", TextView.class);
    target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecItemAdapter.ItemViewHolder target = this.target;
    // Unbind works once; target is nulled first, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.sizeText = null;
    target.item = null;
  }
}

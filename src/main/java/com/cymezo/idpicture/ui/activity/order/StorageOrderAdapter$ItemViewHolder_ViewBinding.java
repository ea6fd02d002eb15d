/*
 * Binds the number text view of a StorageOrderAdapter item on top of the shared order-item
 * binding, and clears it on unbind before the base binding runs.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class StorageOrderAdapter$ItemViewHolder_ViewBinding extends OrderItemHolder_ViewBinding {
  private StorageOrderAdapter.ItemViewHolder target;

  @UiThread
  public StorageOrderAdapter$ItemViewHolder_ViewBinding(StorageOrderAdapter.ItemViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.number = Utils.findRequiredViewAsType(source, R.id.OrderList_tv_number, "field 'number'", TextView.class);
  }

  @Override
  public void unbind() {
    StorageOrderAdapter.ItemViewHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.number = null;

    super.unbind();
  }
}

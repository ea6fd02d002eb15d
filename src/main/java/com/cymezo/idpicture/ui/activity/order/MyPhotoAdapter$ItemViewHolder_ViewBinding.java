/*
 * Binds a photo order row's views onto an ItemViewHolder: name, date, order number, the clickable
 * row, and the operation area with its pay and cancel buttons. These come after the base
 * OrderItemHolder bindings taken from the same root. Each lookup throws if its id is missing or
 * the view has another type. unbind nulls these fields before super.unbind releases the base ones,
 * and a second call throws IllegalStateException because target is already null.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class MyPhotoAdapter$ItemViewHolder_ViewBinding extends OrderItemHolder_ViewBinding {
  private MyPhotoAdapter.ItemViewHolder target;

  @UiThread
  public MyPhotoAdapter$ItemViewHolder_ViewBinding(MyPhotoAdapter.ItemViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.tv_my_photo_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_my_photo_time, "field 'time'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.tv_my_photo_order_num, "field 'number'", TextView.class);
    target.item = Utils.findRequiredViewAsType(source, R.id.ll_my_photo_item, "field 'item'", LinearLayout.class);
    target.payLayout = Utils.findRequiredViewAsType(source, R.id.rl_my_photo_operation, "field 'payLayout'", RelativeLayout.class);
    target.pay = Utils.findRequiredViewAsType(source, R.id.btn_my_photo_pay, "field 'pay'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.btn_my_photo_cancel, "field 'cancel'", Button.class);
  }

  @Override
  public void unbind() {
    MyPhotoAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.time = null;
    target.number = null;
    target.item = null;
    target.payLayout = null;
    target.pay = null;
    target.cancel = null;

    // The base bindings are released last, the reverse of the order in the constructor.
    super.unbind();
  }
}

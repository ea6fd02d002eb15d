/*
 * Extends the base row binding with the two print-only views. Binding runs base first and subclass
 * second; unbinding runs in the reverse order.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class PrintOrderItemHolder_ViewBinding extends OrderItemHolder_ViewBinding {
  private PrintOrderItemHolder target;

  @UiThread
  public PrintOrderItemHolder_ViewBinding(PrintOrderItemHolder target, View source) {
    // The base fields are bound first by the parent constructor.
    super(target, source);

    this.target = target;

    target.tvPriceTotal = Utils.findRequiredViewAsType(source, R.id.OrderList_tv_price_total, "field 'tvPriceTotal'", TextView.class);
    target.tvDelivery = Utils.findRequiredViewAsType(source, R.id.OrderList_tv_delivery, "field 'tvDelivery'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintOrderItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPriceTotal = null;
    target.tvDelivery = null;

    // The parent then clears the base fields and rejects any repeated unbind on its own.
    super.unbind();
  }
}

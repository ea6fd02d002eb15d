/*
 * Adds the total and discount labels and the pay view on top of the base list bindings. Taps on
 * pay are routed to payClicked through a DebouncingOnClickListener, which drops a tap that follows
 * another too closely. unbind clears these fields and the click listener, then lets the base class
 * release its own bindings; a second call throws IllegalStateException.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class BatchPayActivity_ViewBinding extends BaseOrderListActivity_ViewBinding {
  private BatchPayActivity target;

  private View payView;

  @UiThread
  public BatchPayActivity_ViewBinding(BatchPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BatchPayActivity_ViewBinding(BatchPayActivity target, View source) {
    // The base class binds the inherited fields first, from the same root view.
    super(target, source);

    this.target = target;

    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'payClicked'");
    target.pay = view;
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BatchPayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.total = null;
    target.discount = null;
    target.pay = null;

    // payView keeps its own reference so the listener can still be removed after target.pay has
    // been nulled.
    payView.setOnClickListener(null);
    payView = null;

    super.unbind();
  }
}

/*
 * Butter Knife binding for ConfirmOrderActivity. The constructor looks up each view of the layout,
 * stores it in the activity's fields and connects four clicks to countDecrease, countIncrease,
 * onSubmit and urgentHint; unbind clears the fields and listeners again. The constructor must run
 * after the layout is set, since every lookup is required and fails on a missing id or a wrong
 * type. Each listener is a DebouncingOnClickListener, which drops clicks that arrive in quick
 * succession.
 */
package com.cymezo.idpicture.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class ConfirmOrderActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind uses that to refuse a second call.
   */
  private ConfirmOrderActivity target;

  /**
   * Views that received listeners, kept so unbind can detach them.
   */
  private View viewNumDecrease;

  private View viewNumIncrease;

  private View viewUrgentHint;

  private View viewConfirmOrder;

  @UiThread
  public ConfirmOrderActivity_ViewBinding(ConfirmOrderActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmOrderActivity_ViewBinding(final ConfirmOrderActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception raised when the view is absent or of
    // the wrong type.
    target.ivShowPaper = Utils.findRequiredViewAsType(source, R.id.ConfirmOrder_iv_show_paper, "field 'ivShowPaper'", ImageView.class);
    target.tvPackageNum = Utils.findRequiredViewAsType(source, R.id.ConfirmOrder_tv_package_count, "field 'tvPackageNum'", TextView.class);
    // Views that are both a field and a click target are found once and then cast, so the same
    // instance gets the listener.
    view = Utils.findRequiredView(source, R.id.ConfirmOrder_btn_package_decrease, "field 'ibNumDecrease' and method 'countDecrease'");
    target.ibNumDecrease = Utils.castView(view, R.id.ConfirmOrder_btn_package_decrease, "field 'ibNumDecrease'", ImageButton.class);
    viewNumDecrease = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.countDecrease();
      }
    });
    view = Utils.findRequiredView(source, R.id.ConfirmOrder_btn_package_increase, "field 'ibNumIncrease' and method 'countIncrease'");
    target.ibNumIncrease = Utils.castView(view, R.id.ConfirmOrder_btn_package_increase, "field 'ibNumIncrease'", ImageButton.class);
    viewNumIncrease = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.countIncrease();
      }
    });
    target.tvUnitPrice = Utils.findRequiredViewAsType(source, R.id.ConfirmOrder_tv_order_unitPrice, "field 'tvUnitPrice'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.ConfirmOrder_tv_total_price, "field 'tvTotalPrice'", TextView.class);
    target.tvCodeDiscountPrice = Utils.findRequiredViewAsType(source, R.id.ConfirmOrder_tv_code_discount_price, "field 'tvCodeDiscountPrice'", TextView.class);
    target.tvNeedPayPrice = Utils.findRequiredViewAsType(source, R.id.ConfirmOrder_tv_bill_price, "field 'tvNeedPayPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ConfirmOrder_btn_confirm_order, "field 'btnConfirmOrder' and method 'onSubmit'");
    // The confirm button is stored as a plain View, so no cast is needed.
    target.btnConfirmOrder = view;
    viewConfirmOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit();
      }
    });
    target.urgentRegion = Utils.findRequiredViewAsType(source, R.id.urgent_region, "field 'urgentRegion'", ViewGroup.class);
    target.urgentCheck = Utils.findRequiredViewAsType(source, R.id.urgent_check, "field 'urgentCheck'", ViewGroup.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.is_urgent, "field 'isUrgentHint' and method 'urgentHint'");
    target.isUrgentHint = Utils.castView(view, R.id.is_urgent, "field 'isUrgentHint'", TextView.class);
    viewUrgentHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.urgentHint();
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call. Otherwise it nulls the target's fields, then
   * removes each listener so the views no longer reach the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    ConfirmOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivShowPaper = null;
    target.tvPackageNum = null;
    target.ibNumDecrease = null;
    target.ibNumIncrease = null;
    target.tvUnitPrice = null;
    target.tvTotalPrice = null;
    target.tvCodeDiscountPrice = null;
    target.tvNeedPayPrice = null;
    target.btnConfirmOrder = null;
    target.urgentRegion = null;
    target.urgentCheck = null;
    target.checkBox = null;
    target.isUrgentHint = null;

    viewNumDecrease.setOnClickListener(null);
    viewNumDecrease = null;
    viewNumIncrease.setOnClickListener(null);
    viewNumIncrease = null;
    viewConfirmOrder.setOnClickListener(null);
    viewConfirmOrder = null;
    viewUrgentHint.setOnClickListener(null);
    viewUrgentHint = null;
  }
}

/*
 * Binds a RechargeFragment's view. Seven views are stored in the fragment's fields, and clicks on
 * the account name, the event row, the logout button and the customize button are routed to
 * fragment methods. unbind sets the fields to null, removes the four listeners, and throws if
 * called a second time.
 */
package com.cymezo.idpicture.ui.activity.recharge;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class RechargeFragment_ViewBinding implements Unbinder {
  private RechargeFragment fragment;

  private View nicknameView;

  private View eventView;

  private View logoutView;

  private View customizeView;

  @UiThread
  public RechargeFragment_ViewBinding(RechargeFragment fragment, View source) {
    this.fragment = fragment;

    View view;
    // Each lookup throws if the id is missing or the view is not a TextView, so a layout mismatch
    // fails at bind time rather than as a null later in RechargeFragment.
    fragment.walletMoney = Utils.findRequiredViewAsType(source, R.id.wallet_money, "field 'walletMoney'", TextView.class);
    fragment.canSaveCount = Utils.findRequiredViewAsType(source, R.id.can_save_count, "field 'canSaveCount'", TextView.class);
    fragment.rechargeMoney = Utils.findRequiredViewAsType(source, R.id.recharge_money, "field 'rechargeMoney'", TextView.class);
    fragment.canGetCount = Utils.findRequiredViewAsType(source, R.id.can_get_count, "field 'canGetCount'", TextView.class);
    fragment.rechargeHint = Utils.findRequiredViewAsType(source, R.id.recharge_hint, "field 'rechargeHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.RechargeActivity_tv_accountName, "field 'tvAccountName' and method 'changeNickname'");
    fragment.tvAccountName = Utils.castView(view, R.id.RechargeActivity_tv_accountName, "field 'tvAccountName'", TextView.class);
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.changeNickname();
      }
    });
    view = Utils.findRequiredView(source, R.id.recharge_event, "field 'eventLayout' and method 'onRechargeEvent'");
    // The event row is kept as a plain View; RechargeFragment only changes its visibility and
    // background and listens for its clicks.
    fragment.eventLayout = view;
    eventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onRechargeEvent();
      }
    });
    // Logout and customize are click targets only, kept here solely so unbind can remove their
    // listeners.
    view = Utils.findRequiredView(source, R.id.RechargeActivity_btn_logout, "method 'logout'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.customize, "method 'onCustomize'");
    customizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onCustomize();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Set to null before the fields, so a repeated unbind throws above. After this point the
    // fragment must not touch its view fields.
    this.fragment = null;

    fragment.walletMoney = null;
    fragment.canSaveCount = null;
    fragment.rechargeMoney = null;
    fragment.canGetCount = null;
    fragment.rechargeHint = null;
    fragment.tvAccountName = null;
    fragment.eventLayout = null;

    // Removing the listeners stops late clicks from calling fragment methods whose view fields are
    // already null.
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    eventView.setOnClickListener(null);
    eventView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    customizeView.setOnClickListener(null);
    customizeView = null;
  }
}

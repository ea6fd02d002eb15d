/*
 * Hooks the three login rows of a LoginFragment's view to loginWechat, loginQQ and loginWeibo.
 * unbind removes those click listeners again. No views are stored on the fragment, so unbind only
 * clears listeners and its own references, and it throws if called twice.
 */
package com.cymezo.idpicture.ui.activity.recharge;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment fragment;

  private View wechatView;

  private View qqView;

  private View weiboView;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment fragment, View source) {
    this.fragment = fragment;

    View view;
    // Fails at once if the layout lacks this row, because the click binding is required.
    view = Utils.findRequiredView(source, R.id.LoginActivity_rl_wechat, "method 'loginWechat'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.loginWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.LoginActivity_rl_qq, "method 'loginQQ'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.loginQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.LoginActivity_rl_sina, "method 'loginWeibo'");
    weiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.loginWeibo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Set to null before the views are cleared, so a second unbind hits the check above instead of
    // the already-null view fields.
    fragment = null;

    wechatView.setOnClickListener(null);
    wechatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    weiboView.setOnClickListener(null);
    weiboView = null;
  }
}

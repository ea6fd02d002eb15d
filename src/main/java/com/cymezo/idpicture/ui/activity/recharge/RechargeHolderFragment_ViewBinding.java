/*
 * Binds the holder's container and loading text into the fragment and routes clicks on the
 * container to onClick. unbind sets both fields to null and removes the listener, and throws if
 * called again.
 */
package com.cymezo.idpicture.ui.activity.recharge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class RechargeHolderFragment_ViewBinding implements Unbinder {
  private RechargeHolderFragment fragment;

  private View holderView;

  @UiThread
  public RechargeHolderFragment_ViewBinding(RechargeHolderFragment fragment, View source) {
    this.fragment = fragment;

    View view;
    view = Utils.findRequiredView(source, R.id.holder, "field 'holder' and method 'onClick'");
    // The container is both the host for the child fragments and the retry click target, so it
    // must be a ViewGroup.
    fragment.holder = Utils.castView(view, R.id.holder, "field 'holder'", ViewGroup.class);
    holderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick();
      }
    });
    fragment.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeHolderFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Set to null first, so a second unbind fails at the check above.
    this.fragment = null;

    fragment.holder = null;
    fragment.text = null;

    holderView.setOnClickListener(null);
    holderView = null;
  }
}

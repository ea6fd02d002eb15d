/*
 * Connects the agreement dialog to its layout. It assigns the top panel and the WebView to the
 * dialog's fields and routes the agree and disagree buttons through debouncing listeners to agree
 * and disagree. unbind clears the fields, removes both listeners and throws if called again.
 */
package com.cymezo.idpicture.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class ProvisionDialog_ViewBinding implements Unbinder {
  private ProvisionDialog target;

  private View agreeView;

  private View disagreeView;

  @UiThread
  public ProvisionDialog_ViewBinding(ProvisionDialog target) {
    // The dialog's decor view is the search root, so setContentView must already have run; the
    // dialog's constructor binds right after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProvisionDialog_ViewBinding(final ProvisionDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.RechargeActivity_dialog_rl_Top, "field 'viewGroup'", ViewGroup.class);
    target.webInfo = Utils.findRequiredViewAsType(source, R.id.web_info, "field 'webInfo'", WebView.class);
    view = Utils.findRequiredView(source, R.id.RechargeActivity_Top_btn_agree, "method 'agree'");
    // The buttons are not stored on the dialog, so the binding keeps them to detach their
    // listeners in unbind.
    agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.agree();
      }
    });
    view = Utils.findRequiredView(source, R.id.RechargeActivity_Top_btn_disagree, "method 'disagree'");
    disagreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.disagree();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProvisionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // this.target is nulled before the cleanup, so a repeated call hits the guard above.
    this.target = null;

    target.viewGroup = null;
    target.webInfo = null;

    agreeView.setOnClickListener(null);
    agreeView = null;
    disagreeView.setOnClickListener(null);
    disagreeView = null;
  }
}

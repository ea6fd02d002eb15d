/*
 * Binds the web page activity's views: it finds the WebView, the no-connection TextView and the
 * ProgressBar by id, stores them in the activity's fields and puts a RefreshClickListener, built
 * from this binding and the activity, on the TextView. unbind undoes all of it once.
 */
package com.cymezo.idpicture.ui.activity.webinfo;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class WebInfoActivity_ViewBinding implements Unbinder {
  private WebInfoActivity target;

  private View hintView;

  @UiThread
  public WebInfoActivity_ViewBinding(WebInfoActivity target) {
    // With no source view given, lookups search the activity's whole window through its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebInfoActivity_ViewBinding(final WebInfoActivity target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv_web_info_title, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.tv_no_internet, "field 'hint' and method 'refresh'");
    target.hint = Utils.castView(view, R.id.tv_no_internet, "field 'hint'", TextView.class);
    // The binding keeps its own reference so unbind can still remove the listener after
    // target.hint has been nulled.
    hintView = view;
    view.setOnClickListener(new RefreshClickListener(this, target));
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebInfoActivity target = this.target;
    // A second unbind throws here instead of reaching the already-nulled references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.hint = null;
    target.progressBar = null;

    hintView.setOnClickListener(null);
    hintView = null;
  }
}

/*
 * Wires WebInfoActivity's WebView, progress bar and hint text to their views. A tap on the hint
 * calls refresh, so the no-internet message also works as a retry button. unbind clears these
 * three fields and the hint's listener, and throws if it is called a second time.
 */
package com.cymezo.idpicture.ui.activity.web_info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class WebInfoActivity_ViewBinding implements Unbinder {
  private WebInfoActivity target;

  private View viewHint;

  @UiThread
  public WebInfoActivity_ViewBinding(WebInfoActivity target) {
    // Searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebInfoActivity_ViewBinding(final WebInfoActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.wv_web_info_title, "field 'webView'", WebView.class);
    View view;
    // The hint view is both a field and a click target. It is saved here so that unbind can detach
    // its listener.
    view = Utils.findRequiredView(source, R.id.tv_no_internet, "field 'hint' and method 'refresh'");
    target.hint = Utils.castView(view, R.id.tv_no_internet, "field 'hint'", TextView.class);
    viewHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refresh();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebInfoActivity target = this.target;
    // Target is cleared on the first call, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.hint = null;
    target.progressBar = null;

    viewHint.setOnClickListener(null);
    viewHint = null;
  }
}

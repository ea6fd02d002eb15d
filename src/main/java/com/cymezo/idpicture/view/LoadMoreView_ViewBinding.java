/*
 * Binds the load-more footer's ProgressBar, error TextView and retry view into its fields, and
 * sends debounced clicks on the retry view to onRetry. unbind clears the fields and the listener
 * and throws on a second call.
 */
package com.cymezo.idpicture.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class LoadMoreView_ViewBinding implements Unbinder {
  private LoadMoreView target;

  private View retryView;

  @UiThread
  public LoadMoreView_ViewBinding(LoadMoreView target) {
    // The footer is itself a View, so its own children are searched instead of a window.
    this(target, target);
  }

  @UiThread
  public LoadMoreView_ViewBinding(final LoadMoreView target, View source) {
    this.target = target;

    View view;
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'errorText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.retry, "field 'retry' and method 'onRetry'");
    target.retry = view;
    // The binding holds the retry view apart from target.retry so the listener can still be
    // removed after that field is nulled.
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadMoreView target = this.target;
    // This guards against a second unbind once the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.errorText = null;
    target.retry = null;

    retryView.setOnClickListener(null);
    retryView = null;
  }
}

/*
 * Connects BaseOrderListActivity's loadView and recyclerView fields to views found by id in a root
 * view. unbind clears both fields and may run only once.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.view.LoadMoreView;

public class BaseOrderListActivity_ViewBinding implements Unbinder {
  private BaseOrderListActivity target;

  @UiThread
  public BaseOrderListActivity_ViewBinding(BaseOrderListActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseOrderListActivity_ViewBinding(BaseOrderListActivity target, View source) {
    this.target = target;

    // Both lookups throw when the id is missing or the view has another type.
    target.loadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'loadView'", LoadMoreView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseOrderListActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadView = null;
    target.recyclerView = null;
  }
}

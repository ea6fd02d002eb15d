/*
 * Binds SpecSearchActivity's views to its fields and attaches click listeners to five views,
 * keeping those five as view1 to view5 so unbind can detach them. noResult and loadLayout are each
 * both a field and a click target, so each view is found once, cast to RelativeLayout and then
 * given its listener. unbind clears every field and listener and throws if called a second time.
 */
package com.cymezo.idpicture.ui.activity.spec;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.view.LoadMoreView;

public class SpecSearchActivity_ViewBinding implements Unbinder {
  private SpecSearchActivity target;

  private View view1;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  @UiThread
  public SpecSearchActivity_ViewBinding(SpecSearchActivity target) {
    // Searches the window's decor view, so the activity's content must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpecSearchActivity_ViewBinding(final SpecSearchActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_specs_item_list, "field 'recyclerView'", RecyclerView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_specs_search, "field 'editText'", EditText.class);
    // The description names both uses so that a missing view reports the field and the method;
    // castView then fails if the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_no_result, "field 'noResult' and method 'onOtherRegionClicked'");
    target.noResult = Utils.castView(view, R.id.rl_no_result, "field 'noResult'", RelativeLayout.class);
    view1 = view;
    view.setOnClickListener(new SpecSearchNoResultClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.loadLayout, "field 'loadLayout' and method 'onOtherRegionClicked'");
    target.loadLayout = Utils.castView(view, R.id.loadLayout, "field 'loadLayout'", RelativeLayout.class);
    view2 = view;
    view.setOnClickListener(new SpecSearchLoadLayoutClickListener(this, target));
    target.loadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'loadView'", LoadMoreView.class);
    target.hotGroup = Utils.findRequiredViewAsType(source, R.id.hot, "field 'hotGroup'", ViewGroup.class);
    target.historyGroup = Utils.findRequiredViewAsType(source, R.id.history, "field 'historyGroup'", ViewGroup.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    // CustomSpecView is resolved from this package, with no import.
    target.customSpecView = Utils.findRequiredViewAsType(source, R.id.customSpecView, "field 'customSpecView'", CustomSpecView.class);
    // main and scroll have no fields; they are looked up only to carry a listener, and their
    // descriptions, like those of rl_no_result and loadLayout, name onOtherRegionClicked.
    view = Utils.findRequiredView(source, R.id.main, "method 'onOtherRegionClicked'");
    view3 = view;
    view.setOnClickListener(new SpecSearchMainClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.scroll, "method 'onOtherRegionClicked'");
    view4 = view;
    view.setOnClickListener(new SpecSearchScrollClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.clear_history, "method 'clearHistory'");
    view5 = view;
    view.setOnClickListener(new SpecSearchClearHistoryClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecSearchActivity target = this.target;
    // Nulling target first makes any later unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.editText = null;
    target.noResult = null;
    target.loadLayout = null;
    target.loadView = null;
    target.hotGroup = null;
    target.historyGroup = null;
    target.hint = null;
    target.customSpecView = null;

    // Each of view1 to view5 was set in the constructor, so none is null on the first unbind.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
  }
}

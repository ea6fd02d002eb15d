/*
 * Binds MainFragment's views by id and sets click listeners on five of them. Each clickable view
 * is kept so unbind can remove its listener. Every listener class is built with both this binding
 * and the fragment, and the search text and the make button each get their own class. unbind sets
 * every bound field to null, removes the listeners and may run only once, throwing
 * IllegalStateException on a second call. A missing view or a view of the wrong type makes
 * construction fail.
 */
package com.cymezo.idpicture.ui.activity.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class MainFragment_ViewBinding implements Unbinder
{
	private MainFragment target;

	/**
	 * Kept only so unbind can clear the click listeners set on these views.
	 */
	private View searchView;
	private View photoView;
	private View orderView;
	private View servicesView;
	private View makeView;

	@UiThread
	public MainFragment_ViewBinding(MainFragment target, View source)
	{
		this.target = target;

		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
		target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
		// One findRequiredView lookup serves both the field and the listener. The view is then
		// cast to TextView separately.
		View view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'search'");
		target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
		searchView = view;
		view.setOnClickListener(new SearchClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.my_photo, "field 'myPhoto' and method 'myPhotoClicked'");
		target.myPhoto = Utils.castView(view, R.id.my_photo, "field 'myPhoto'", TextView.class);
		photoView = view;
		view.setOnClickListener(new PhotoClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.my_order, "field 'myOrder' and method 'myOrderClicked'");
		target.myOrder = Utils.castView(view, R.id.my_order, "field 'myOrder'", TextView.class);
		orderView = view;
		view.setOnClickListener(new OrderClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.services, "field 'services' and method 'servicesClicked'");
		target.services = Utils.castView(view, R.id.services, "field 'services'", TextView.class);
		servicesView = view;
		view.setOnClickListener(new ServicesClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.make, "field 'make' and method 'search'");
		target.make = Utils.castView(view, R.id.make, "field 'make'", TextView.class);
		makeView = view;
		view.setOnClickListener(new MakeClickListener(this, target));

		target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
		target.belowTop = Utils.findRequiredView(source, R.id.belowTop, "field 'belowTop'");
	}

	@Override
	@CallSuper
	public void unbind()
	{
		MainFragment target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerView = null;
		target.root = null;
		target.tvSearch = null;
		target.myPhoto = null;
		target.myOrder = null;
		target.services = null;
		target.make = null;
		target.loading = null;
		target.belowTop = null;

		// Removes each listener, since each was built with the fragment and this binding, then
		// drops the view reference.
		searchView.setOnClickListener(null);
		searchView = null;
		photoView.setOnClickListener(null);
		photoView = null;
		orderView.setOnClickListener(null);
		orderView = null;
		servicesView.setOnClickListener(null);
		servicesView = null;
		makeView.setOnClickListener(null);
		makeView = null;
	}
}

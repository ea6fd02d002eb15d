/*
 * Runs the home screen: a two-column grid of popular photo specs with ads passed to
 * PhotoSpecAdapter, plus buttons for orders, photos, support and search. onCreate builds the
 * presenter, spec list and adapter. onCreateView attaches the presenter and configures the grid,
 * and onActivityCreated requests configs and specs. showHotSpecs, showSpecsError and showConfigs
 * fill the shared specs list and attach or refresh the adapter. Opening search starts a
 * shared-element transition and fades the buttons out, and buttonsHidden makes onStart fade them
 * back in.
 */
package com.cymezo.idpicture.ui.activity.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseFragment;
import com.cymezo.idpicture.bean.Configs;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.bean.photo.Categories;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.ui.activity.ServicesActivity;
import com.cymezo.idpicture.ui.activity.order.PrintingOrderListActivity;
import com.cymezo.idpicture.ui.activity.order.StorageOrderListActivity;
import com.cymezo.idpicture.ui.activity.spec.SpecDetailActivity;
import com.cymezo.idpicture.ui.activity.spec.SpecSearchActivity;
import com.cymezo.idpicture.util.Analytics;
import com.cymezo.idpicture.util.CacheUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment
	implements MainMvpView, SpecsView, ViewTreeObserver.OnGlobalLayoutListener {
	MainPresenter presenter;

	/**
	 * Set in onCreate and never cleared, so specs are requested again whenever onActivityCreated
	 * runs.
	 */
	private boolean needsLoad;

	@BindView(R.id.make)
	TextView make;
	@BindView(R.id.loading)
	View loading;
	@BindView(R.id.my_order)
	TextView myOrder;
	@BindView(R.id.my_photo)
	TextView myPhoto;
	@BindView(R.id.list)
	RecyclerView recyclerView;
	@BindView(R.id.root)
	View root;
	@BindView(R.id.services)
	TextView services;
	@BindView(R.id.tv_search)
	TextView tvSearch;
	@BindView(R.id.belowTop)
	View belowTop;

	PhotoSpecAdapter specAdapter;
	ArrayList<PhotoSpec> specs;

	/**
	 * Set by showConfigs and kept by the fragment instance, so a recreated view skips fetching
	 * configs again.
	 */
	private boolean configsLoaded = false;
	/**
	 * Reset in onCreateView because a new RecyclerView needs the adapter set. After that,
	 * showSpecs only notifies.
	 */
	private boolean adapterAttached;
	/**
	 * Set by markLayoutPending and cleared by the next onGlobalLayout, so padding is recomputed
	 * once per request rather than on every layout pass.
	 */
	private boolean layoutPending = false;
	boolean searchOpen = false;
	/**
	 * True from openSearch or markButtonsHidden until the next fadeInButtons. fadeInButtons does
	 * nothing while it is false.
	 */
	private boolean buttonsHidden = false;

	boolean exitFlag = false;

	private SharedElementListener transitionListener;

	private void loadSpecs() {
		loading.setVisibility(View.VISIBLE);

		presenter.fetchHotSpecs();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The recyclerView null checks in showHotSpecs and showSpecsError cover callbacks that
		// arrive while no view is bound.
		presenter.attachView(this);

		View view = inflateView(inflater, container, R.layout.fragment_main);

		// UI elements and interactive stuff.
		setupRecycler();
		adapterAttached = false;

		return view;
	}

	private void setupIcons() {
		setupSearchIcon();
		setIconDrawable(R.drawable.photo, myPhoto);
		setIconDrawable(R.drawable.printer, myOrder);
		setIconDrawable(R.drawable.support, services);
		setIconDrawable(R.drawable.camera, make);
	}

	/**
	 * SpecSpanSizeLookup supplies the span of each item in the two-column grid.
	 */
	private void setupRecycler() {
		// The RecyclerView.
		recyclerView.setHasFixedSize(true);
		final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
		layoutManager.setSpanSizeLookup(new SpecSpanSizeLookup(this));
		recyclerView.setLayoutManager(layoutManager);

		// Adjust the bottom padding of the last element of the RecyclerView.
		recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		// Ignores a layout callback when the views are no longer bound.
		if (recyclerView == null) return;

		if (layoutPending) {
			adjustBottomPadding();
			layoutPending = false;
		}
	}

	/**
	 * Keeps at least 16dp between the grid bottom and the root bottom. For example, if 16dp is
	 * 48px and the space is 10px, padding becomes 38px. A space of 48px or more gives zero
	 * padding.
	 */
	private void adjustBottomPadding() {
		final int minLastPadding = CacheUtils.dpToPx(16.0F);
		final int currentSpace = root.getHeight() - recyclerView.getBottom();

		final int lastPadding = (currentSpace > minLastPadding) ? 0
			: (minLastPadding - currentSpace);

		recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), lastPadding);
	}

	/**
	 * The first call after a view is created sets the adapter. Later calls only notify, because
	 * specs is changed in place.
	 */
	private void showSpecs() {
		if (!adapterAttached) {
			adapterAttached = true;
			recyclerView.setAdapter(specAdapter);
		}
		else {
			specAdapter.notifyDataSetChanged();
		}
	}

	private void setupSearchIcon() {
		tvSearch.setCompoundDrawablesWithIntrinsicBounds(
			super.activity.getDrawable(R.drawable.search, R.color.White),
			null, null, null
		);
	}

	final void fadeInButtons() {
		if (!buttonsHidden) return;

		fadeIn(myPhoto);
		fadeIn(myOrder);
		fadeIn(services);
		fadeIn(make);
		buttonsHidden = false;
	}

	private void openSearch() {
		List<Pair<View, String>> viewPairs = new ArrayList<>();
		viewPairs.add(Pair.create(tvSearch, getString(R.string.search_bar)));
		viewPairs.add(Pair.create(belowTop, getString(R.string.below_top)));

		super.activity.startActivity(new Intent(super.activity, SpecSearchActivity.class),
			ActivityOptionsCompat.makeSceneTransitionAnimation(super.activity, viewPairs.toArray(new Pair[0])).toBundle());

		searchOpen = true;
		buttonsHidden = true;

		// Fades run only on Lollipop and later. buttonsHidden is still set below that version, so
		// onStart fades the buttons in anyway.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			fadeOut(myPhoto);
			fadeOut(myOrder);
			fadeOut(services);
			fadeOut(make);
		}
	}

	/**
	 * Starts from fully transparent rather than the current alpha and animates to opaque over 200
	 * ms. Null views are skipped.
	 */
	private void fadeIn(View myPhoto) {
		if (myPhoto == null) return;
		myPhoto.setAlpha(0);
		myPhoto.animate()
			.alpha(1)
			.setDuration(200L).start();
	}

	private void fadeOut(View view) {
		if (view == null) return;
		view.setAlpha(1);
		view.animate()
			.alpha(0)
			.setDuration(200).start();
	}

	public static MainFragment newInstance() {
		return new MainFragment();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void registerTransitionListener() {
		transitionListener = new SharedElementListener(this);
		// Registered on the host window's shared-element exit transition.
		// unregisterTransitionListener removes it when the view is destroyed.
		getActivity().getWindow().getSharedElementExitTransition().addListener(transitionListener);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void unregisterTransitionListener() {
		// Skips when nothing was registered or the fragment no longer has an activity.
		if (transitionListener == null || getActivity() == null) return;
		getActivity().getWindow().getSharedElementExitTransition().removeListener(transitionListener);
		transitionListener = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Ends the adapter's ad timer together with the view, then detaches the presenter.
		specAdapter.disposeAdTimer();
		presenter.detachView();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			unregisterTransitionListener();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ViewTreeObserver observer = recyclerView.getViewTreeObserver();
		// Removing first ensures the listener is registered only once, even though setupRecycler
		// already added it.
		observer.removeOnGlobalLayoutListener(this);
		observer.addOnGlobalLayoutListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		if (buttonsHidden) fadeInButtons();
	}

	public void setExitFlag(boolean a) {
		exitFlag = a;
	}

	@OnClick(R.id.my_order)
	void myOrderClicked() {
		super.activity.start(new Intent(super.activity, PrintingOrderListActivity.class));
	}

	@OnClick(R.id.my_photo)
	void myPhotoClicked() {
		super.activity.start(new Intent(super.activity, StorageOrderListActivity.class));
	}

	@OnClick({R.id.tv_search, R.id.make})
	void search(View view) {
		// Both the search text and the make button open search. Only the analytics event name
		// differs.
		if (view.getId() == R.id.tv_search) {
			Analytics.logEvent(getContext(), "Search");
		}
		else {
			Analytics.logEvent(getContext(), "Button");
		}

		openSearch();
	}

	@OnClick(R.id.services)
	void servicesClicked() {
		super.activity.start(new Intent(super.activity, ServicesActivity.class));
	}

	public void markButtonsHidden() {
		buttonsHidden = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Then load images and configs.
		if (!configsLoaded) presenter.fetchConfigs();
		if (needsLoad) loadSpecs();

		setupIcons();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			registerTransitionListener();
		}
	}

	public void markLayoutPending() {
		layoutPending = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		needsLoad = true;
		presenter = new MainPresenter();
		specs = new ArrayList<>();
		// setClickListener returns the adapter, so the chained result is what gets stored.
		specAdapter = new PhotoSpecAdapter(getActivity(), specs).setClickListener(this);
	}

	@Override
	public void onMoreClicked() {
		Analytics.logEvent(getContext(), "More");

		openSearch();
	}

	@Override
	public void onRetryLoad() {
		loadSpecs();
	}

	@Override
	public void onOrderUpdated(Order payload) {
		if (super.activity instanceof NewMainActivity)
			((NewMainActivity) super.activity).showOrderPopup(payload);
	}

	@Override
	public void showSpecsError() {
		if (recyclerView == null) return;
		// Shows the failure hint with an empty spec list. onRetryLoad calls loadSpecs again.
		specAdapter.setShowFailHint(true);
		specs.clear();

		loading.setVisibility(View.GONE);
		showSpecs();
	}

	@Override
	public void showHotSpecs(List<PhotoSpec> photoSpecs) {
		if (recyclerView == null) return;
		// specs was handed to the adapter in onCreate, so its contents are replaced instead of
		// assigning a new list.
		specs.clear();
		specs.addAll(photoSpecs);

		specAdapter.setShowFailHint(false);

		loading.setVisibility(View.GONE);
		showSpecs();
	}

	@Override
	public void showConfigs(Configs config) {
		configsLoaded = true;

		specAdapter.setAds(config.getAds());
		if (super.activity instanceof NewMainActivity) {
			((NewMainActivity) super.activity).showAnnouncement(config);
		}
	}

	@Override
	public void onSpecClicked(int position, PhotoSpecAdapter.NormalViewHolder c) {
		// Opens spec details only when hosted by NewMainActivity, passing the clicked spec as the
		// SPEC extra.
		if (super.activity instanceof NewMainActivity) {
			PhotoSpec clicked = specs.get(position);

			Intent intent = new Intent(super.activity, SpecDetailActivity.class).putExtra("SPEC", clicked);

			super.activity.start(intent);
		}
	}

	@Override
	public void showCategories(Categories categories) {
		// This home screen has no category row.
	}

	@Override
	public void showCategoriesError() {
	}

	private void setIconDrawable(@DrawableRes int resid, TextView textView) {
		textView.setCompoundDrawablesWithIntrinsicBounds(
			null, super.activity.getDrawable(resid, R.color.White), null, null);
	}
}

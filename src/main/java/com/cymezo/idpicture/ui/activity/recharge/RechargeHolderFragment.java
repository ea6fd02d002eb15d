/*
 * Container for the recharge page. It shows a loading text until the recharge notifier answers,
 * then places LoginFragment or RechargeFragment in the holder view, with one instance of each
 * under a fixed tag. Any onResult switches to recharge and onNeedLogin switches to login.
 * onLoadFailed turns the text into a retry prompt that a click on the holder acts on. currentTag
 * survives view recreation and decides which child onCreateView shows again.
 */
package com.cymezo.idpicture.ui.activity.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseFragment;
import com.cymezo.idpicture.util.RechargeNotifier;

public class RechargeHolderFragment extends BaseFragment implements RechargeNotifier.RechargeListener {

	private final static String rechargeTag = "recharge";
    private final static String loginTag = "login";
    private RechargeFragment rechargeFragment;
    private LoginFragment loginFragment;
    /**
     * The child last chosen. It stays null until the notifier first answers and is kept across
     * view recreation.
     */
    private String currentTag;
    // The child shown in the current view; a new view shows its child again.
    private String shownTag;

	@BindView(R.id.text) TextView text;
	@BindView(R.id.holder) ViewGroup holder;

	/**
	 * True while a refresh started by showLoadingState awaits an answer; it blocks further
	 * refreshes from visibility changes or clicks.
	 */
	private boolean loading = false;

	private View rootView;

	public static RechargeHolderFragment newInstance(){
		return new RechargeHolderFragment();
	}

	/**
	 * A fragment is added under its tag only when that tag is not found yet, so each tag keeps one
	 * instance. The other child is detached. Showing the child already shown in this view does
	 * nothing, so several listeners answering at once add it once.
	 */
	private void showFragment(String tag, Fragment fragment){
		if (tag.equals(shownTag)) return;
		shownTag = tag;
		if (text != null) text.setVisibility(View.GONE);

		// Uses the activity's fragment manager, so the activity must be attached, and both tags
		// are looked up at activity level.
		Fragment fragmentWithTag = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
		Fragment other = getActivity().getSupportFragmentManager().findFragmentByTag(tag.equals(loginTag) ? rechargeTag : loginTag);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		if (other != null) transaction.detach(other);

		if (fragmentWithTag != null){
			// A fragment already known under this tag is detached, then the field instance is
			// attached. This relies on the field matching the tagged fragment, which onCreateView
			// ensures after recreation.
			transaction.detach(fragmentWithTag)
					.attach(fragment);
		} else {
			transaction.add(R.id.holder, fragment, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}

		transaction.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
		rechargeNotifier.get().removeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		rechargeNotifier.get().addListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);

		// Loading starts only when the page is visible, no refresh is pending and no child has
		// been chosen; later visits go through refreshRechargeIfVisible.
		if (!loading && visible && currentTag == null) {
			showLoadingState();
		}
	    refreshRechargeIfVisible(visible);
	}

	private void refreshRechargeIfVisible(boolean visible) {
		// While the recharge child is shown, its wallet is reloaded each time the page becomes
		// visible.
		if (visible && currentTag != null && currentTag.equals(rechargeTag)) {
			rechargeFragment.refreshWallet();
		}
	}


	@OnClick(R.id.holder) public void onClick() {
		// A click retries only when no load is pending, for example after onLoadFailed set loading
		// to false.
		if (!loading &&  activity != null){
			showLoadingState();
		}
	}

    private void showLoadingState() {
        // The notifier's answer arrives later, via onResult, onNeedLogin or onLoadFailed, and only
        // while this fragment is registered.
        rechargeNotifier.get().refresh();
        loading = true;
        if (text != null){
            text.setVisibility(View.VISIBLE);
            text.setText(R.string.loading_data);
        }
    }

    @Override
	public void onNeedLogin() {
        showLoginFragment();
	}

    void showLoginFragment(){
	    currentTag = loginTag;
        loading = false;
        if (loginFragment == null){
            loginFragment = LoginFragment.newInstance();
        }
        loginFragment.setHolderFragment(this);

        showFragment(loginTag, loginFragment);
		setTitle(rootView, getString(R.string.login));
    }

    void showRechargeFragment(){
	    currentTag = rechargeTag;
        loading = false;
        if (rechargeFragment == null){
            rechargeFragment = RechargeFragment.newInstance();
        }
        rechargeFragment.setHolderFragment(this);
        showFragment(rechargeTag, rechargeFragment);
		setTitle(rootView, getString(R.string.recharge));
    }

	@Override
	public void onResult(int status, String result) {
		// Any status shows the recharge child, including statuses that LoginFragment and
		// RechargeFragment each treat differently.
		showRechargeFragment();
	}

	@Override
	public void onLoadFailed() {
		loading = false;
		if (text != null){
			text.setText(R.string.loading_data_fail_click_to_retry);
		}
	}

	@Override
	public void onSessionInvalid() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// After a state restore the fragment manager recreates the children, but their holder
		// reference is not restored, so it is set again here.
		if (savedInstanceState != null) {
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

			RechargeFragment restoredRecharge = (RechargeFragment) fragmentManager.findFragmentByTag(rechargeTag);
			if (restoredRecharge != null) {
				restoredRecharge.setHolderFragment(this);
			}

			LoginFragment restoredLogin = (LoginFragment) fragmentManager.findFragmentByTag(loginTag);
			if (restoredLogin != null) {
				restoredLogin.setHolderFragment(this);
			}
		}

		rechargeNotifier.get().addListener(this);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflateView(inflater, container, R.layout.fragment_recharge_holder);

		setTitle(view, getString(R.string.recharge));
		rootView = view;
		// Reset so that showFragment does not treat the child as already shown in this new view.
		shownTag = null;

		if (currentTag != null) {
			switch (currentTag){
				case loginTag:
					// The tagged instance replaces the field, so showFragment attaches the
					// fragment the manager knows; if the lookup returns null, a new instance is
					// created.
					loginFragment = (LoginFragment) getActivity().getSupportFragmentManager().findFragmentByTag(loginTag);
					showLoginFragment();
					break;
				case rechargeTag:
					rechargeFragment = (RechargeFragment) getActivity().getSupportFragmentManager().findFragmentByTag(rechargeTag);
					showRechargeFragment();
					break;
			}
		}

		return view;
	}
}

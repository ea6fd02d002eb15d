/*
 * Base class for fragments that must live inside a BaseActivity. onCreate injects the fragment's
 * own fields from the app component. onActivityCreated then stores the host activity. Toasts,
 * hiding the loader, the network service and Gson are all delegated to that activity, so those
 * methods only work after onActivityCreated has run. Subscriptions go into a CompositeDisposable
 * that is created on demand and disposed in onDestroy.
 */
package com.cymezo.idpicture.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cymezo.idpicture.R;

import com.google.gson.Gson;
import com.cymezo.idpicture.App;
import com.cymezo.idpicture.http.NetworkService;
import com.cymezo.idpicture.util.RechargeNotifier;
import com.cymezo.idpicture.util.TokenLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import butterknife.ButterKnife;
import dagger.Lazy;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment implements BaseView {

    @Inject
    protected Lazy<TokenLoader> serviceLazy;
    @Inject
    protected Gson gson;
    @Inject
    protected IWXAPI wxApi;
    @Inject
    protected Lazy<RechargeNotifier> rechargeNotifier;

    private CompositeDisposable disposables;
    protected BaseActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof BaseActivity) {
            activity = (BaseActivity) getActivity();
        } else {
            // Fails at once when the host is not a BaseActivity, because every delegating method
            // below needs one.
            throw new RuntimeException("fragment created in wrong activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields after super.onCreate, so subclasses can use them from their own
        // onCreate onward.
        App.Companion.getComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends every subscription added through getCompositeDisposable when the fragment is
        // destroyed.
        if (disposables != null && !disposables.isDisposed()) disposables.dispose();
    }

    protected View inflateView(@NonNull LayoutInflater inflater, ViewGroup container, int layout) {
        View view = inflater.inflate(layout, container, false);
        // Binds the subclass's annotated view fields to views in the inflated layout. The returned
        // Unbinder is not kept. attachToRoot is false because the fragment attaches the view
        // itself.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Returns the activity set in onActivityCreated, or before that the activity the fragment is
     * attached to (Fragment.getString and getResources go through this).
     */
    @NonNull
    @Override
    public Context getContext() {
        return activity != null ? activity : getActivity();
    }

    @Override
    public void showToast(@NonNull String message) {
        activity.showToast(message);
    }

    @Override
    public void showToast(int stringRes) {
        activity.showToast(stringRes);
    }

    @Override
    public void hideLoading() {
        activity.hideLoading();
    }

    @NonNull
    @Override
    public NetworkService getNetworkService() {
        return activity.getNetworkService();
    }

    @NonNull
    @Override
    public Gson getGson() {
        // Returns the host activity's Gson, not the gson field injected into this fragment.
        return activity.getGson();
    }

    @NonNull
    @Override
    public CompositeDisposable getCompositeDisposable() {
        // Creates the container lazily, and again if it was disposed, so a call after onDestroy
        // gets a fresh container instead of one that drops what is added.
        if (disposables == null || disposables.isDisposed()) disposables = new CompositeDisposable();
        return disposables;
    }


    protected void setTitle(View parent, String title) {
        TextView titleText = parent.findViewById(R.id.title);
        // Layouts without a view whose id is title are skipped silently.
        if (titleText != null) titleText.setText(title);
    }

}

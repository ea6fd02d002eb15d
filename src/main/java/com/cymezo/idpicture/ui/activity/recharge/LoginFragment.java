/*
 * Login screen inside the recharge holder. Each button starts a QQ, WeChat or Weibo login through
 * ActivityResults and shows a loading overlay while it runs. The login result arrives through
 * LoginResultListener and is passed to the recharge notifier to bind the account. When the
 * notifier then reports status 1, the holder switches to the recharge screen. The notifier
 * listener is added on view creation, on resume and at each login start, and removed on pause.
 */
package com.cymezo.idpicture.ui.activity.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import butterknife.OnClick;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseFragment;
import com.cymezo.idpicture.util.ActivityResults;
import com.cymezo.idpicture.util.ErrorHandler;
import com.cymezo.idpicture.util.RechargeNotifier;
import com.cymezo.idpicture.util.Toasts;
import com.tencent.tauth.Tencent;

public class LoginFragment extends BaseFragment implements ActivityResults.LoginResultListener, RechargeNotifier.RechargeListener {

	/**
	 * Taken from the App singleton when the fragment is constructed, so App must be initialized
	 * before any LoginFragment exists.
	 */
	private final Tencent tencent = App.getInstance().getTencent();

	private RechargeHolderFragment holderFragment;

	static LoginFragment newInstance(){
		return new LoginFragment();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ActivityResults.INSTANCE.setLoginResultListener(this);
		View view = inflateView(inflater, container, R.layout.activity_login);

		setTitle(view, getString(R.string.login));

		rechargeNotifier.get().addListener(this);

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		rechargeNotifier.get().removeListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Kept while paused, because the answer of QQ or WeChat arrives before this screen
		// resumes; cleared once the screen is gone so no login result calls into it afterwards.
		ActivityResults.INSTANCE.setLoginResultListener(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the overlay that beginLogin set once the user comes back from the external login
		// app, whether or not a result was produced.
		hideLoading();
		rechargeNotifier.get().addListener(this);
	}

	private void beginLogin() {
		activity.showLoading(getString(R.string.loading_data), true);
		// Registers again in case a pause removed the listener, so the account-binding answer that
		// follows a login still reaches this fragment.
		rechargeNotifier.get().addListener(this);
	}

	@OnClick(R.id.LoginActivity_rl_qq) void loginQQ() {
		// If the QQ session is still valid, no login starts and no overlay is shown, so the click
		// does nothing.
		if (!tencent.isSessionValid()){
			beginLogin();
			ActivityResults.INSTANCE.loginQQ(activity, tencent);
		}
	}

	@OnClick(R.id.LoginActivity_rl_wechat) void loginWechat() {
		boolean installed = wxApi.isWXAppInstalled();
		if (installed){
			beginLogin();
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			ActivityResults.INSTANCE.loginWechat(wxApi);
		} else {
			Toasts.showShort(R.string.wechat_not_installed);
		}
	}

	@OnClick(R.id.LoginActivity_rl_sina) void loginWeibo() {
		beginLogin();
		ActivityResults.INSTANCE.loginWeibo(activity);
	}


    void setHolderFragment(RechargeHolderFragment holderFragment){
		this.holderFragment = holderFragment;
	}


	@Override
	public void onLoginSuccess(String usercode, String nickname, String avatar) {
		hideLoading();
		rechargeNotifier.get().bindAccount(usercode,avatar,nickname);
	}

	@Override
	public void onLoginFailed(String message) {
		hideLoading();
		ErrorHandler.showMessage(message);
	}

	@Override
	public void onResult(int status, String result) {
		// Only status 1 switches screens; any other status leaves the login screen shown.
		if (status == 1){
			holderFragment.showRechargeFragment();
		}
	}

	@Override
	public void onLoadFailed() {

	}

	@Override
	public void onSessionInvalid() {

	}

	@Override
	public void onNeedLogin() {

	}
}

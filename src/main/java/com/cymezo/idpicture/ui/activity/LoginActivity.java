/*
 * Login screen offering WeChat, QQ and Weibo sign-in, all started through the shared
 * ActivityResults singleton. Login outcomes come back through onLoginSuccess and onLoginFailed; a
 * success hands the account to RechargeNotifier, whose later onResult with status 1 opens
 * RechargeActivity and closes this screen. Both listener registrations and the WeChat app
 * registration are made in onCreate and undone in onDestroy. Activity results are forwarded to
 * ActivityResults' dispatcher so the QQ and Weibo SDK flows can complete.
 */
package com.cymezo.idpicture.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.RechargeNotifier;
import com.cymezo.idpicture.util.ActivityResults;
import com.cymezo.idpicture.util.Toasts;
import com.cymezo.idpicture.ui.BaseActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class LoginActivity extends BaseActivity implements RechargeNotifier.RechargeListener, ActivityResults.LoginResultListener {

    private Tencent qqTencent;
    private IWXAPI wxApi;

    @BindView(R.id.LoginActivity_rl_logout)
    RelativeLayout rl_logout;

    /**
     * The Tencent instance is fetched from the App singleton at construction time, so it is ready
     * before onCreate runs.
     */
    public LoginActivity() {
        qqTencent = App.getInstance().getTencent();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The WeChat API is created and registered before super.onCreate, so it exists before any
        // click handler can use it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);

        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // The login listener is set before super.onCreate; onDestroy sets it back to null so
        // results are not delivered to a dead activity.
        ActivityResults.INSTANCE.setLoginResultListener(this);
        super.onCreate(savedInstanceState);
        RechargeNotifier.get().addListener(this);
        setTitle(getString(R.string.login));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @OnClick(R.id.LoginActivity_bt_login_wechat)
    void loginWechat() {
        ActivityResults.INSTANCE.loginWechat(wxApi);
    }

    @OnClick(R.id.LoginActivity_bt_login_QQ)
    void loginQQ() {
        // A QQ tap does nothing while the Tencent session is still valid; login starts only when
        // there is no valid session.
        if (!qqTencent.isSessionValid()) {
            ActivityResults.INSTANCE.loginQQ(this, qqTencent);
        }
    }

    @OnClick(R.id.LoginActivity_bt_login_weibo)
    void loginWeibo() {
        ActivityResults.INSTANCE.loginWeibo(this);
    }

    @OnClick(R.id.LoginActivity_rl_logout)
    void logout() {
        // Logging out here only hides the logout row; no session or account state is cleared.
        rl_logout.setVisibility(View.GONE);
    }

    @Override
    public void onNeedLogin() {

    }

    @Override
    public void onResult(int statusCode, String responseBody) {
        // Only status 1 leads on to RechargeActivity; every other code is ignored.
        if (statusCode == 1) {
            start(new Intent(this, RechargeActivity.class));
            finish();
        }
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onSessionInvalid() {

    }


    @Override
    public void onLoginSuccess(String uid, String token, String accessToken) {
        // The tokens are passed in a different order than received, uid, accessToken, then token,
        // matching bindAccount's parameters.
        RechargeNotifier.get().bindAccount(uid, accessToken, token);
    }

    @Override
    public void onLoginFailed(String errorInfo) {
        Toasts.show(errorInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityResults.INSTANCE.setLoginResultListener(null);
        RechargeNotifier.get().removeListener(this);
        if(wxApi != null){
            wxApi.unregisterApp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to ActivityResults' dispatcher, whatever the request code.
        ActivityResults.dispatcher.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}

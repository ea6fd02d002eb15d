package com.cymezo.idpicture.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.SessionHelper;
import com.cymezo.idpicture.util.ThirdPartyLogin;
import com.cymezo.idpicture.util.ToastHelper;
import com.cymezo.idpicture.ui.BaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class LoginActivity extends BaseActivity implements SessionHelper.SessionListener, ThirdPartyLogin.LoginCallback {

    private Tencent qqTencent;
    private IWXAPI wxApi;

    @BindView(R.id.LoginActivity_rl_logout)
    RelativeLayout rl_logout;

    /**
     * The Tencent handle is taken at construction, before onCreate, so loginQQ can use it once the
     * screen shows.
     */
    public LoginActivity() {
        qqTencent = App.getLoginSdk().getTencent();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);

        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Set before super.onCreate and cleared in onDestroy; keep the pair so a destroyed screen
        // gets no login callbacks.
        ThirdPartyLogin.instance.setLoginCallback(this);
        super.onCreate(savedInstanceState);
        SessionManager.get().register(this);
        setToolbarTitle(getString(R.string.login));
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_login);
    }

    @OnClick(R.id.LoginActivity_bt_login_wechat)
    void loginWechat() {
        ThirdPartyLogin.instance.loginWechat(wxApi);
    }

    @OnClick(R.id.LoginActivity_bt_login_QQ)
    void loginQQ() {
        // With a valid QQ session the tap does nothing and no login starts.
        if (!qqTencent.isSessionValid()) {
            ThirdPartyLogin.instance.loginQQ(this, qqTencent);
        }
    }

    @OnClick(R.id.LoginActivity_bt_login_weibo)
    void loginWeibo() {
        ThirdPartyLogin.instance.loginWeibo(this);
    }

    @OnClick(R.id.LoginActivity_rl_logout)
    void logout() {
        rl_logout.setVisibility(View.GONE);
    }

    @Override
    public void onLoginRequired() {

    }

    @Override
    public void onResult(int statusCode, String responseBody) {
        // Only status 1 leads on to recharge, and this screen finishes so Back skips login; other
        // codes are ignored.
        if (statusCode == 1) {
            openActivity(new Intent(this, RechargeActivity.class));
            finish();
        }
    }

    @Override
    public void onDismiss() {

    }


    @Override
    public void onLoginSuccess(String uid, String token, String accessToken) {
        SessionManager.get().saveLogin(uid, accessToken, token);
    }

    @Override
    public void onLoginError(String errorInfo) {
        ToastHelper.show(errorInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdPartyLogin.instance.setLoginCallback(null);
        SessionManager.get().unregister(this);
        // Null only if onCreate never ran, since wxApi is assigned first there.
        if(wxApi != null){
            wxApi.unregisterApp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to ThirdPartyLogin.instance, whatever the request code.
        ThirdPartyLogin.instance.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}

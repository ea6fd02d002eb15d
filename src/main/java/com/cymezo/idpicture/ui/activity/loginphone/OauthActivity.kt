/*
 * Runs the login screen: a phone-number path plus QQ, WeChat and Weibo sign-in, each allowed only
 * while the agreement state `agreed` is true. Every attempt goes through startLoading, which
 * registers this activity with the account manager and clears the agreement, so the user must tick
 * it again before the next try. Third-party logins report back through ActivityResults and the
 * AuthCallbacks listeners installed in onResume. The WeChat code is exchanged for a token in
 * requestWechatToken, and every third-party route ends in createConnection. Phone login ends in
 * onRechargeInfo, which either closes this screen with result 1009 or opens PhoneCodeActivity,
 * whose result onActivityResult handles.
 */
package com.cymezo.idpicture.ui.activity.loginphone

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.os.Build
import androidx.core.content.ContextCompat
import auth.AuthCallbacks
import com.google.gson.JsonObject
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ConnectionResult
import com.cymezo.idpicture.global.AgreementUrls
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity
import com.cymezo.idpicture.util.AccountManager
import com.cymezo.idpicture.util.ActivityResults
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.clickDebounce
import com.cymezo.idpicture.util.trackClick
import kotlinx.android.synthetic.main.activity_oauth.*

class OauthActivity : BaseActivity(), AccountManager.RechargeListener, ActivityResults.LoginResultListener {
    // Agreement checkbox state, toggled by privacyimg and reset to false in startLoading and
    // onResume, so it never carries over into a new login attempt or a return to this screen.
    private var agreed: Boolean = false
    // Called by the account manager after fetchPhone. The JSON is parsed into ConnectionResult. A
    // non-null purse finishes this screen with result 1009. Otherwise the code screen opens with
    // the same trimmed phone and request code 1009, which onActivityResult accepts for any result
    // that is not cancelled.
    override fun onRechargeInfo(type: Int, rechargeInfo: String?) {
        val result = gson().fromJson(rechargeInfo, ConnectionResult::class.java)
        val purse = result.purse
        result.flag
        result.detail
        if (purse != null) {
            setResult(1009)
            onBackPressed()
        } else {
            startActivityForResult(
                Intent(this, PhoneCodeActivity::class.java)
                    .putExtra(
                        "phone", etPhone.text.toString().trim()
                    ), 1009
            )
        }
    }

    /**
     * 提示登录失败
     */
    override fun onLoginFailed(msg: String) {
        // Clears the loader shown by startLoading before the message is shown.
        hideLoading()
        Toasts.show(msg)
    }

    override fun onUnlinked() {
    }

    override fun onRequestFailed() {
    }

    // Builds the token-exchange URL from the authorization code and passes it to
    // requestWechatToken; the code listener set in onResume builds the same URL.
    fun onWechatCode(code: String) {
        val url =
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code"
        requestWechatToken(url)
    }

    override fun setAllListener() {
        super.setAllListener()
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Checks the untrimmed text, so a number with spaces around it leaves the button
                // disabled; disabling works through isClickable plus a grey background.
                if (isValidMobile(etPhone.text.toString())) {
                    next.isClickable = true
                    next.setBackgroundResource(R.drawable.corner_blue)
                } else {
                    next.isClickable = false
                    next.setBackgroundResource(R.drawable.corner_e5e5e6_6)
                }
            }
        })
        next.clickDebounce {
            val phone = etPhone.text.toString().trim()
            // Checks run in order: an empty field is reported before a missing agreement, and only
            // then does the request start.
            if (phone.isEmpty()) {
                Toasts.show("请输入手机号")
                return@clickDebounce
            }
            if (!agreed) {
                Toasts.show("请阅读并同意")
                return@clickDebounce
            }
            // startLoading must run before fetchPhone, because it registers this activity as the
            // listener that later receives onRechargeInfo.
            startLoading()
            val accountManager = accountManager.get()
            accountManager.fetchPhone(
                phone = etPhone.text.toString().trim()
            )
        }


        privacyimg.clickDebounce {
            // Flips agreed and swaps the checkbox image to match; the last value of each if branch
            // becomes the new state.
            agreed = if (agreed) {
                privacyimg.setImageResource(R.drawable.corner_select_empty)
                false
            } else {
                privacyimg.setImageResource(R.drawable.corner_select_fill)
                true
            }
        }
        loginQQ.clickDebounce {
            if (!agreed) {
                Toasts.show("请同意服务条款")
            } else {
                loginQq()
            }
        }

        loginWechat.clickDebounce {
            if (!agreed) {
                Toasts.show("请同意服务条款")
            } else {
                loginWechat()
            }
        }

        loginWeibo.clickDebounce {
            if (!agreed) {
                Toasts.show("请同意服务条款")
            } else {
                loginWeibo()
            }
        }

    }

    private fun loginQq() {
        val tencent = App.getInstance().getTencent()
        // Login starts only when the Tencent session is not already valid; with a valid session
        // nothing happens and no loader is shown.
        if (!tencent.isSessionValid) {
            startLoading()
            ActivityResults.loginQQ(this, tencent)
        }
    }

    private fun loginWechat() {
        // If the app is missing, no loader is shown and agreed stays set. Otherwise the API is
        // registered with the app id before the login request is sent.
        if (iwxapi.isWXAppInstalled) {
            startLoading()
            iwxapi.registerApp("YOUR_WECHAT_APP_ID")
            ActivityResults.loginWechat(iwxapi)
        } else {
            Toasts.showResource(R.string.wechat_not_installed)
        }
    }

    private fun loginWeibo() {
        startLoading()
        ActivityResults.loginWeibo(this)
    }

    private fun showAuthError(e: Throwable) {
        Logger.logError(e)
        hideLoading()
        Toasts.show("授权失败")
    }

    private fun startLoading() {
        // Clears agreement before each attempt and registers this activity for the account-manager
        // callbacks; the image reset and the loader are posted through runOnUiThread so they run
        // on the main thread.
        agreed = false
        (accountManager.get()).registerListener(this, this)
        runOnUiThread {
            privacyimg.setImageResource(R.drawable.corner_select_empty)
            showLoading("加载中，马上好~", true)
        }
    }

    // Reached through ActivityResults.loginResultListener, which onResume sets. createConnection
    // takes the token before the openid, the reverse of this method's parameter order.
    override fun onLoginSuccess(platform: String, openid: String, token: String) {
        hideLoading()
        val accountManager = accountManager.get()
        accountManager.createConnection(platform, token, openid)
    }

    override fun onConnectionFailed() {
    }

    override fun initView() {
        (super.initView())

        // The prefix before the first 《 is 7 characters, so the user span covers 7 to 13, which is
        // 《用户协议》. The privacy span covers 14 to 20, skipping 和 at index 13. The bounds come from
        // literal prefixes, so they must change whenever this text changes.
        val stringBuilder = SpannableStringBuilder("同意智能证件照《用户协议》和《隐私协议》")
        stringBuilder.setSpan(
            UserAgreementSpan(),
            7,
            "同意智能证件照《用户协议》".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        stringBuilder.setSpan(
            PrivacyAgreementSpan(),
            "同意智能证件照《用户协议》和".length,
            "同意智能证件照《用户协议》和《隐私协议》".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is required for taps on a ClickableSpan to reach its onClick.
        privacytxt.movementMethod = LinkMovementMethod.getInstance()
        privacytxt.text = stringBuilder
    }

    private inner class UserAgreementSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // The brand is lowercased before matching. The first matching branch wins, and any
            // other brand falls back to the generic page.
            val htmlUrl: String = when {
                Build.BRAND.toLowerCase().contains("honor") -> {
                    AgreementUrls.honorUserAgreementUrl()
                }

                Build.BRAND.toLowerCase().contains("huawei") -> {
                    AgreementUrls.huaweiUserAgreementUrl()
                }

                else -> {
                    "http://www.agreements.example/treaty/uniAgree.html?product_name=智能证件照&Co_full_name=ExampleCo"
                }
            }
            showUrl(htmlUrl)
        }

        /**
         * Paints the link in the primary colour and removes the default underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(this@OauthActivity, R.color.Primary)
            ds.isUnderlineText = false
        }
    }

    private inner class PrivacyAgreementSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // Picks the privacy page with the same brand order as UserAgreementSpan.
            val htmlUrl: String = when {
                Build.BRAND.toLowerCase().contains("honor") -> {
                    AgreementUrls.honorPrivacyUrl()
                }

                Build.BRAND.toLowerCase().contains("huawei") -> {
                    AgreementUrls.huaweiPrivacyUrl()
                }

                else -> {
                    AgreementUrls.defaultPrivacyUrl()
                }
            }
            showUrl(htmlUrl)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(this@OauthActivity, R.color.Primary)
            ds.isUnderlineText = false
        }
    }


    /**
     * 验证是不是手机号
     *
     * @param mobiles
     * @return 验证通过, 返回true, 否则, 返回false
     */
    fun isValidMobile(mobiles: String): Boolean {
        if (TextUtils.isEmpty(mobiles)) return false
        // Eleven digits: a 1, a second digit from 1 to 9, then nine more. For example, 13812345678
        // matches, while 10812345678 fails on its second digit. matches needs the whole string to
        // fit, so spaces fail.
        val regex = "[1][123456789]\\d{9}"
        return mobiles.matches(regex.toRegex())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go first to the dispatcher so ActivityResults can route them. Request 1009
        // closes this screen on any result that is not cancelled, such as 1009 set by the code
        // screen. Any other request code closes it only on RESULT_OK.
        ActivityResults.dispatcher.onActivityResult(requestCode, resultCode, data)
        if (if (requestCode == 1009) resultCode != RESULT_CANCELED else resultCode == RESULT_OK) {
            setResult(1009)
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /*
         *Light Status Bar on API 23+
         *View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 深色状态栏图标
         *View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 全屏显示，状态栏会覆盖
         */
        window.decorView.systemUiVisibility = 0x00002000 + 0x00000400
        // Drawing the bar background and clearing translucency lets statusBarColor take effect;
        // the fully transparent colour lets the content show beneath the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.argb(0, 0, 0, 0)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the global AuthCallbacks listeners so they stop calling into this destroyed
        // activity; onResume installs them again.
        AuthCallbacks.setCodeListener(null)
        AuthCallbacks.setErrorListener(null)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_oauth
    }

    // Each resume resets agreement, recomputes the next button for any text already entered, and
    // reinstalls the AuthCallbacks listeners. The code listener exchanges the code for a token,
    // and the error listener hides the loader and shows the message.
    override fun onResume() {
        super.onResume()
        privacyimg.setImageResource(R.drawable.corner_select_empty)
        agreed = false
        if (isValidMobile(etPhone.text.toString())) {
            next.isClickable = true
            next.setBackgroundResource(R.drawable.corner_blue)
        } else {
            next.isClickable = false
            next.setBackgroundResource(R.drawable.corner_e5e5e6_6)
        }
        ActivityResults.loginResultListener = this
        AuthCallbacks.setCodeListener {
            val url =
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + it + "&grant_type=authorization_code"
            requestWechatToken(url)
        }
        AuthCallbacks.setErrorListener {
            hideLoading()
            Toasts.show(it)
        }
    }

    /**
     * 微信授权时，通过code获取用户信息以及免登陆用的access_token
     *
     * @param url code以及grant_type的API
     */
    private fun requestWechatToken(url: String) {
        // The subscription is held in compositeDisposable. The request runs on IO, and results
        // arrive on the main thread. If openid or access_token is missing, reading it throws; the
        // catch reports that the same way as a failed request.
        compositeDisposable.add(
            networkService.getWechatToken(url)
                .map(ResponseMapper())
                .compose(RxSchedulers.ioToMain())
                .doOnTerminate { }
                .subscribe({ responseData: JsonObject ->
                    try {
                        val openid = responseData["openid"].asString
                        val accessToken = responseData["access_token"].asString
                        trackClick("159")
                        hideLoading()
                        (accountManager.get())
                            .createConnection("wechat", accessToken, openid)
                    } catch (e: Throwable) {
                        showAuthError(e)
                    }
                }) { throwable: Throwable ->
                    showAuthError(
                        throwable
                    )
                }
        )
    }
}

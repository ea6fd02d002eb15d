/*
 * Drives the settings screen: clearing the cache, rating, update checks, agreement pages, and an
 * account area that switches between logged-out and logged-in layouts. Account state comes from
 * AccountManager. refresh and startLogin register this activity as a listener, and the callbacks
 * onRechargeInfo, onUnlinked, onConnectionFailed and onRequestFailed all end in showAccount, which
 * rebuilds the login, logout and copy views. Logins start through ActivityResults, and outcomes
 * arrive in onLoginSuccess or onLoginFailed. onWechatCode exchanges a code for a token over the
 * network before calling createConnection. Debug builds add hidden tools to change the API host
 * and the stored token.
 */
package com.cymezo.idpicture.ui.activity.setting

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ConnectionResult
import com.cymezo.idpicture.global.AgreementUrls
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.ActionBarActivity
import com.cymezo.idpicture.ui.dialog.InputDialog
import com.cymezo.idpicture.ui.dialog.LoginDialog
import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog
import com.cymezo.idpicture.util.AccountManager
import com.cymezo.idpicture.util.Analytics
import com.cymezo.idpicture.util.ActivityResults
import com.cymezo.idpicture.util.CacheUtils
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.PrefsHelper
import com.cymezo.idpicture.util.ShareHelper
import com.cymezo.idpicture.util.ToastUtil
import com.cymezo.idpicture.util.VersionChecker
import com.umeng.analytics.AnalyticsConfig
import okhttp3.HttpUrl

class SettingActivity : ActionBarActivity(), AccountManager.RechargeListener, ActivityResults.LoginResultListener {
    /**
     * Counts icon taps toward the three-tap trigger and resets to 0 each time it reaches 3, so
     * taps 3, 6, 9 and so on each fire.
     */
    private var tapCount: Int = 0

    private fun clearCache() {
        CacheUtils.clearImageCache(this)
        CacheUtils.clearFileCache(this)
        CacheUtils.clearTempFiles()
        ToastUtil.show(R.string.cache_cleared)
    }

    /**
     * Example: starting from 0, the first two taps only increment. The third makes tapCount 3,
     * shows the greeting toast, resets to 0 and, in debug builds only, opens the token dialog.
     */
    private fun onIconClick() {
        tapCount++
        if (tapCount >= 3) {
            ToastUtil.show(if (CacheUtils.isDebug()) "呵呵" else "Hi~~")
            tapCount = 0
            if (CacheUtils.isDebug()) {
                showTokenSetDialog()
            }
        }
    }

    /**
     * Does nothing when the QQ session is still valid, so no loading view appears in that case.
     */
    private fun loginQQ() {
        val tencent = App.instance.getTencent()
        if (!tencent.isSessionValid) {
            // startLogin runs before the login call so the loading view and the account listener
            // are in place when the result comes back.
            startLogin()
            ActivityResults.loginQQ(this, tencent)
        }
    }

    private fun loginWechat() {
        // Login starts only if the WeChat client is installed; otherwise only a toast is shown and
        // no loading view starts.
        if (iwxapi.isWXAppInstalled) {
            startLogin()
            iwxapi.registerApp("YOUR_WECHAT_APP_ID")
            ActivityResults.loginWechat(iwxapi)
        } else {
            ToastUtil.show(R.string.wechat_not_installed)
        }
    }

    /**
     * Unlike QQ and WeChat, Weibo login starts with no precondition check.
     */
    private fun loginWeibo() {
        startLogin()
        ActivityResults.loginWeibo(this)
    }

    /**
     * Bound to a long press on the version text. It replaces that text with a prefix plus the
     * analytics channel and copies the stored uuid preference to the clipboard; returning true
     * marks the long press as handled.
     */
    private fun showChannelInfo(): Boolean {
        val vn = "2021-06-09T05:29Z: " + AnalyticsConfig.getChannel(this)
        val version = findViewById<TextView>(R.id.version)
        version.text = vn
        ShareHelper.copyToClipboard(this, "uuid",PrefsHelper.getString("uuid"))
        return true
    }

    /**
     * Reached from the debug token dialog. With no primary clip, the !! throws
     * NullPointerException, which is caught so the code shows "failed" and returns without
     * refreshing.
     */
    private fun setTokenFromClipboard() {
        try {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip!!
            val item = clip.getItemAt(0)
            // Only a plain String clip is stored. Other CharSequence types, such as styled text,
            // show "failed" but still fall through to refresh.
            if (item.text is String) {
                PrefsHelper.setToken(item.text as String)
            } else {
                ToastUtil.show("failed")
            }
        } catch (e: NullPointerException) {
            ToastUtil.show("failed")
            return
        }

        // Re-checks the account without a loading view so the screen reflects the new token.
        refresh(false)
    }

    /**
     * Debug only. Confirmed text goes to saveHost and input errors are ignored; the dialog is
     * prefilled with "host" and opens the soft keyboard.
     */
    private fun showChangeHostInput() {
        val dialog = InputDialog(this)
        dialog.setListener(object : InputDialog.InputDialogListener {
            override fun onConfirmed(inputString: String) {
                saveHost(inputString)
            }

            override fun onInputError(inputLayout: TextInputLayout) {}
        })
        dialog.show()
        dialog.setInputText("host")
        dialog.setTexts("input new host", getString(android.R.string.cancel), getString(android.R.string.ok))
        dialog.setInputType(InputType.TYPE_CLASS_TEXT)
        dialog.showSoftInput()
    }


    /**
     * Setting loginResultListener before the dialog opens lets onLoginSuccess and onLoginFailed
     * reach this activity. Each dialog button just calls the matching login method.
     */
    private fun showLogin() {
        Analytics.track("064")
        ActivityResults.loginResultListener = this
        val dialog = LoginDialog(this)
        dialog.onWechat = { loginWechat() }
        dialog.onQq = { loginQQ() }
        dialog.onWeibo = { loginWeibo() }
        dialog.show()
    }

    /**
     * The positive button loads a token from the clipboard. The negative button writes a fixed
     * token through PrefsHelper and does not refresh the account view.
     */
    private fun showTokenSetDialog() {
        TwoButtonAlertDialog.Builder(this)
                .setTitle("设置token")
                .setPositiveButton("从剪贴板复制", this::setTokenFromClipboard)
                .setNegativeButton("恢复") { PrefsHelper.setToken("placeholder") }
                .cancelable(true)
                .create().show()

    }

    /**
     * Shows the loading view and registers this activity with AccountManager so connection
     * callbacks can update the account area.
     */
    private fun startLogin() {
        showLoading("加载中，马上好~", true)
        accountManager.get().registerListener(this, this)
    }

    /**
     * With no arguments, showAccount falls back to the logged-out layout.
     */
    override fun onUnlinked() {
        ToastUtil.show("已退出")
        showAccount()
    }


    /**
     * Connection and request failures also reset the account area to the logged-out layout.
     */
    override fun onConnectionFailed() {
        showAccount()
    }

    override fun onRequestFailed() {
        showAccount()
    }

    private fun toSettings() {
        start(Intent(this, CameraSettingActivity::class.java))
    }

    /**
     * Forwards every result to ActivityResults.dispatcher before super, so login flows started
     * through ActivityResults receive their results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        ActivityResults.dispatcher.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Listeners are wired once here. refresh(true) asks AccountManager for the current account
     * with a loading view, and the account area is filled in later by its callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.setting_setting))
        refresh(true)

        findViewById<RelativeLayout>(R.id.cameraSettings).setOnClickListener {
            Analytics.track("032")
            toSettings()
        }
        findViewById<RelativeLayout>(R.id.clearCache).setOnClickListener {
            Analytics.track("033")
            clearCache()
        }

        // The change-host entry gets a click listener only in debug builds.
        if (CacheUtils.isDebug()) {
            findViewById<TextView>(R.id.changeHost).setOnClickListener { showChangeHostInput() }
        }

        findViewById<RelativeLayout>(R.id.rate).setOnClickListener {
            Analytics.track("034")
            ShareHelper.openAppStoreOrBrowser(this)
        }

        // A long press later replaces this version text with the channel info.
        val vn = "版本号 " + CacheUtils.getVersionName(this)
        val version = findViewById<TextView>(R.id.version)
        version.text = vn
        // Tapping the icon three times shows a greeting
        findViewById<ImageView>(R.id.icon).setOnClickListener { onIconClick() }
        findViewById<TextView>(R.id.version).setOnLongClickListener { showChannelInfo() }



        findViewById<RelativeLayout>(R.id.update).setOnClickListener {
            Analytics.track("035")
            VersionChecker.checkUpdate(this, true)

        }
        findViewById<TextView>(R.id.privacy).setOnClickListener {
            Analytics.track("036")
            showUrl(AgreementUrls.defaultPrivacyUrl())
        }

        findViewById<TextView>(R.id.photos).setOnClickListener {
            showUrl("https://verify.example/app/")
        }

        // Deleting the account needs confirmation: the positive button runs logout, and the
        // negative button uses NoOpFunction so nothing happens.
        findViewById<TextView>(R.id.logout).setOnClickListener {
            TwoButtonAlertDialog.Builder(this)
                    .setTitle("是否确认注销账号")
                    .setMessage("注销后所有账户相关数据清空，余额无法找回")
                    .setPositiveButton("确认", this::logout)
                    .setNegativeButton("取消", NoOpFunction)
                    .create().show()
        }

    }



    override fun onResume() {
        super.onResume()
    }


    /**
     * Rebuilds the account area from two values. An empty or null name means logged out whatever
     * the balance is, so the defaults give the logged-out layout.
     */
    private fun showAccount(balance: String = "0", name: String? = null) {
        if(name.isNullOrEmpty()){
            findViewById<TextView>(R.id.logout).visibility = View.GONE
            findViewById<TextView>(R.id.login).text="登录账户"
            findViewById<TextView>(R.id.login).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.login).setBackgroundResource(R.drawable.bg_blue_radius_6)
            findViewById<TextView>(R.id.login).setOnClickListener {
                Analytics.track("158")
                showLogin()
            }
            findViewById<TextView>(R.id.copytxt).text=""
            findViewById<RelativeLayout>(R.id.copyid).setOnClickListener(NotLoggedInClickListener)

        }else {

            // Logged in: the same login view now cancels the connection. The listener is
            // registered first so that onUnlinked or a failure callback redraws the area.
            findViewById<TextView>(R.id.logout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.login).text="退出账户"
            findViewById<TextView>(R.id.login).setTextColor(Color.parseColor("#ff6c47"))
            findViewById<TextView>(R.id.login).setBackgroundResource(R.drawable.bg_gray_radius_8)
            findViewById<TextView>(R.id.login).setOnClickListener{
                Analytics.track("160")
                accountManager.get().registerListener(this, this)
                accountManager.get().cancelConnection()
            }
            // copytxt shows the balance value, and tapping copyid copies that same value.
            findViewById<TextView>(R.id.copytxt).text=balance
            findViewById<RelativeLayout>(R.id.copyid).setOnClickListener {
                Analytics.track("161")
                ShareHelper.copyToClipboard(this, "copyid",balance!!)
                ToastUtil.show("用户ID已复制到剪贴板")
            }
        }
    }

    /**
     * Sends the token request through networkService and keeps the subscription in
     * compositeDisposable. An exception while reading openid or access_token is caught and routed
     * to onAuthError like a stream error, so both paths hide the loading view.
     */
    private fun loadWechatToken(url: String) {
        compositeDisposable.add(networkService.getWechatToken(url).map(ResponseMapper())
                .compose(RxSchedulers.ioToMain()).doOnTerminate(NoOpAction).subscribe({
                    try {
                        val openid = it["openid"].getAsString()
                        val accessToken = it["access_token"].getAsString()
                        Analytics.track("159")
                        hideLoading()
                        accountManager.get().createConnection("wechat", accessToken, openid)
                    } catch (e: Throwable) {
                        onAuthError(e)
                    }
                }, {
                    onAuthError(it)
                }))

    }

    /**
     * Shared WeChat auth failure path: logs the error, hides loading and shows a fixed failure
     * toast.
     */
    private fun onAuthError(e: Throwable) {
        Logger.log(e)
        hideLoading()
        ToastUtil.show("授权失败")
    }

    /**
     * Builds the access-token request from the received code and passes it to loadWechatToken.
     */
    fun onWechatCode(code: String) {
        val url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=$code&grant_type=authorization_code"
        loadWechatToken(url)
    }

    /**
     * Hands the platform, token and openid to createConnection; the result comes back through the
     * account callbacks.
     */
    override fun onLoginSuccess(platform: String, openid: String, token: String) {
        Analytics.track("159")
        hideLoading()
        accountManager.get().createConnection(platform, token, openid)
    }

    override fun onLoginFailed(msg: String) {
        hideLoading()
        ToastUtil.show(msg)
    }


    /**
     * Deletes the user on the server. Only after success does it clear the token, set the Logout
     * preference to false and show the logged-out layout; errors only toast through
     * ErrorToastConsumer.
     */
    fun logout() {
        compositeDisposable.add(networkService.deleteUser()
                .map(ResponseMapper()).compose(RxSchedulers.ioToMain()).subscribe({
                    PrefsHelper.clearToken()
                    ToastUtil.show("已注销")
                    PrefsHelper.putBoolean("Logout",false)
                    showAccount()
                }, ErrorToastConsumer))
    }

    /**
     * A null json is ignored. A missing purse yields balance "" and a null name, which gives the
     * logged-out layout. A purse with balance 12 and a non-empty name shows "12" in the logged-in
     * layout.
     */
    override fun onRechargeInfo(type: Int, json: String?) {
        if (json != null) {
            val result = gson().fromJson(json, ConnectionResult::class.java)
            val purse = result.purse
            val code = result.code
            val message = result.message
            showAccount(if (purse == null) "" else purse.balance.toString(), purse?.name)
        }
    }

    /**
     * The listener must be registered before checkConnectAccount so the result reaches this
     * activity.
     */
    private fun refresh(needLoading: Boolean) {
        accountManager.get().registerListener(this, this)
        accountManager.get().checkConnectAccount(needLoading)
    }

    /**
     * Blank input is saved as the host, and the toast says the default returns after restart. Any
     * other input must parse as an HttpUrl whose last path segment is empty: a path of /api/ gives
     * segments [api, ""] and is saved, while /api ends with "api" and is rejected.
     */
    private fun saveHost(input: String) {
        if (input.isBlank()) {
            PrefsHelper.putString("host", input)
            ToastUtil.show("restart the app and the host will be changed back to https://api.service.example/v1/")
        } else {
            val url = HttpUrl.parse(input)
            if (url == null) {
                ToastUtil.show("cannot parse url")
            } else if (!(url.pathSegments().last() as String).isEmpty()) {
                ToastUtil.show("baseUrl must end in /: $url")
            } else {
                PrefsHelper.putString("host", input)
                ToastUtil.show("restart the app and the host will be changed to $url")
            }
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_setting
}

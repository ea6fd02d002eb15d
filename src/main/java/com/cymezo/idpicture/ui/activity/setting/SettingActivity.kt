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
import com.cymezo.idpicture.config.Urls
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.ActionBarActivity
import com.cymezo.idpicture.ui.activity.order.OrderUtil
import com.cymezo.idpicture.ui.dialog.InputDialog
import com.cymezo.idpicture.ui.dialog.PayChoiceDialog
import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog
import com.cymezo.idpicture.util.AccountManager
import com.cymezo.idpicture.util.Analytics
import com.cymezo.idpicture.util.AppHelper
import com.cymezo.idpicture.util.Base64Encoder
import com.cymezo.idpicture.util.LoginUtil
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.PrefsHelper
import com.cymezo.idpicture.util.ShareHelper
import com.cymezo.idpicture.util.ToastUtil
import com.cymezo.idpicture.util.UpdateChecker
import com.umeng.analytics.AnalyticsConfig
import okhttp3.HttpUrl

class SettingActivity : ActionBarActivity(), AccountManager.RechargeListener, LoginUtil.LoginResultListener {
    private var tapCount: Int = 0

    private fun clearCache() {
        Base64Encoder.cache.clearMemory(this)
        Base64Encoder.cache.clearDisk(this)
        Base64Encoder.cache.clearAll()
        ToastUtil.show(R.string.cache_cleared)
    }

    private fun onIconClick() {
        tapCount++
        if (tapCount >= 3) {
            ToastUtil.show(if (App.settings.isDeveloperMode()) "呵呵" else "Hi~~")
            tapCount = 0
            if (ShareHelper.isDebug()) {
                showTokenSetDialog()
            }
        }
    }

    private fun loginQQ() {
        val tencent = App.instance.tencent
        if (!tencent.isSessionValid) {
            startLogin()
            LoginUtil.loginQQ(this, tencent)
        }
    }

    private fun loginWechat() {
        if (wxApi.isWXAppInstalled) {
            startLogin()
            wxApi.registerApp("YOUR_WECHAT_APP_ID")
            LoginUtil.loginWechat(wxApi)
        } else {
            ToastUtil.show(R.string.wechat_not_installed)
        }
    }

    private fun loginWeibo() {
        startLogin()
        LoginUtil.loginWeibo(this)
    }

    private fun showChannelInfo(): Boolean {
        val vn = "2021-06-09T05:29Z: " + AnalyticsConfig.getChannel(this)
        val version = findViewById<TextView>(R.id.version)
        version.text = vn
        AppHelper.saveValue(this, "uuid",PrefsHelper.get("uuid"))
        return true
    }

    private fun setTokenFromClipboard() {
        try {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip!!
            val item = clip.getItemAt(0)
            if (item.text is String) {
                PrefsHelper.setToken(item.text as String)
            } else {
                ToastUtil.show("failed")
            }
        } catch (e: NullPointerException) {
            ToastUtil.show("failed")
            return
        }

        OrderUtil.refresh(null)
    }

    private fun showChangeHostInput() {
        val dialog = InputDialog(contextForDialog)
        dialog.setListener(object : InputDialog.InputDialogListener {
            override fun onConfirm(inputString: String) {
                saveHost(inputString)
            }

            override fun onInputLayout(inputLayout: TextInputLayout) {}
        })
        dialog.show()
        dialog.setDefaultText("host")
        dialog.setup("input new host", getString(android.R.string.cancel), getString(android.R.string.ok))
        dialog.setInputType(InputType.TYPE_CLASS_TEXT)
        dialog.showKeyboard()
    }


    private fun showLogin() {
        Analytics.onEvent("064")
        LoginUtil.setResultListener(this)
        val dialog = PayChoiceDialog(this)
        dialog.setWechatListener { loginWechat() }
        dialog.setQqListener { loginQQ() }
        dialog.setWeiboListener { loginWeibo() }
        dialog.show()
    }

    private fun showTokenSetDialog() {
        TwoButtonAlertDialog.Builder(this)
                .setTitle("设置token")
                .setPositiveButton("从剪贴板复制", this::setTokenFromClipboard)
                .setNegativeButton("恢复") { PrefsHelper.setToken("placeholder") }
                .setCancelable(true)
                .create().show()

    }

    private fun startLogin() {
        showLoading("加载中，马上好~", true)
        accountManager.get().setListeners(this, this)
    }

    override fun cancelConnect() {
        ToastUtil.showNotice("已退出")
        showAccount()
    }


    override fun clean() {
        showAccount()
    }

    override fun forFun() {
        showAccount()
    }

    private fun toSettings() {
        launchActivity(Intent(this, CameraSettingActivity::class.java))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LoginUtil.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActionBarTitle(getString(R.string.setting_setting))
        refresh(true)

        findViewById<RelativeLayout>(R.id.cameraSettings).setOnClickListener {
            Analytics.onEvent("032")
            toSettings()
        }
        findViewById<RelativeLayout>(R.id.clearCache).setOnClickListener {
            Analytics.onEvent("033")
            clearCache()
        }

        if (ShareHelper.isDebug()) {
            findViewById<TextView>(R.id.changeHost).setOnClickListener { showChangeHostInput() }
        }

        findViewById<RelativeLayout>(R.id.rate).setOnClickListener {
            Analytics.onEvent("034")
            AppHelper.rateApp(this)
        }

        val vn = "版本号 " + ShareHelper.getVersionName(this)
        val version = findViewById<TextView>(R.id.version)
        version.text = vn
        // Tapping the icon three times shows a greeting
        findViewById<ImageView>(R.id.icon).setOnClickListener { onIconClick() }
        findViewById<TextView>(R.id.version).setOnLongClickListener { showChannelInfo() }



        findViewById<RelativeLayout>(R.id.update).setOnClickListener {
            Analytics.onEvent("035")
            UpdateChecker.check(this, true)

        }
        findViewById<TextView>(R.id.privacy).setOnClickListener {
            Analytics.onEvent("036")
            openUrl(Urls.privacyPolicyUrl())
        }

        findViewById<TextView>(R.id.photos).setOnClickListener {
            openUrl("https://verify.example/app/")
        }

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


    private fun showAccount(balance: String = "0", name: String? = null) {
        if(name.isNullOrEmpty()){
            findViewById<TextView>(R.id.logout).visibility = View.GONE
            findViewById<TextView>(R.id.login).text="登录账户"
            findViewById<TextView>(R.id.login).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.login).setBackgroundResource(R.drawable.bg_blue_radius_6)
            findViewById<TextView>(R.id.login).setOnClickListener {
                Analytics.onEvent("158")
                showLogin()
            }
            findViewById<TextView>(R.id.copytxt).text=""
            findViewById<RelativeLayout>(R.id.copyid).setOnClickListener(NotLoggedInClickListener)

        }else {

            findViewById<TextView>(R.id.logout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.login).text="退出账户"
            findViewById<TextView>(R.id.login).setTextColor(Color.parseColor("#ff6c47"))
            findViewById<TextView>(R.id.login).setBackgroundResource(R.drawable.bg_gray_radius_8)
            findViewById<TextView>(R.id.login).setOnClickListener{
                Analytics.onEvent("160")
                accountManager.get().setListeners(this, this)
                accountManager.get().loadAccount()
            }
            findViewById<TextView>(R.id.copytxt).text=balance
            findViewById<TextView>(R.id.copytxt).setOnClickListener {
                Analytics.onEvent("161")
                AppHelper.saveValue(this, "copyid",balance!!)
                ToastUtil.show("用户ID已复制到剪贴板")
            }
        }
    }

    private fun loadWechatToken(url: String) {
        compositeDisposable.add(App.instance.api.getWechatToken(url).map(ResponseMapper())
                .compose(RxSchedulers.defaultSchedulers()).doOnTerminate(NoOpAction).subscribe({
                    try {
                        val openid = it["openid"].getAsString()
                        val accessToken = it["access_token"].getAsString()
                        Analytics.onEvent("159")
                        hideLoading()
                        accountManager.get().login("wechat", accessToken, openid)
                    } catch (e: Throwable) {
                        onAuthError(e)
                    }
                }, {
                    onAuthError(it)
                }))

    }

    private fun onAuthError(e: Throwable) {
        Logger.log(e)
        hideLoading()
        ToastUtil.show("授权失败")
    }

    override fun onWechatCode(code: String) {
        val url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=$code&grant_type=authorization_code"
        loadWechatToken(url)
    }

    override fun loginOK(platform: String, openid: String, token: String) {
        Analytics.onEvent("159")
        hideLoading()
        accountManager.get().login(platform, token, openid)
    }

    override fun loginFail(msg: String) {
        hideLoading()
        ToastUtil.show(msg)
    }


    fun logout() {
        compositeDisposable.add(App.instance.api.deleteUser()
                .map(ResponseMapper()).compose(RxSchedulers.defaultSchedulers()).subscribe({
                    accountManager.get().setToken(null)
                    ToastUtil.showNotice("已注销")
                    PrefsHelper.put("Logout",false)
                    showAccount()
                }, ErrorToastConsumer))
    }

    override fun rechargeInfo(type: Int, json: String?) {
        if (json != null) {
            val result = gson().fromJson(json, ConnectionResult::class.java)
            val purse = result.purse
            val code = result.code
            val message = result.message
            showAccount(if (purse == null) "" else purse.balance.toString(), purse?.name)
        }
    }

    private fun refresh(needLoading: Boolean) {
        accountManager.get().setListeners(this, this)
        accountManager.get().refresh(needLoading)
    }

    private fun saveHost(input: String) {
        if (input.isBlank()) {
            PrefsHelper.put("host", input)
            ToastUtil.show("restart the app and the host will be changed back to https://api.service.example/v1/")
        } else {
            val url = HttpUrl.parse(input)
            if (url == null) {
                ToastUtil.show("cannot parse url")
            } else if (!(url.pathSegments().last() as String).isEmpty()) {
                ToastUtil.show("baseUrl must end in /: $url")
            } else {
                PrefsHelper.put("host", input)
                ToastUtil.show("restart the app and the host will be changed to $url")
            }
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_setting
}

/*
 * Lists the server's popular specs and opens the chosen one once a wallet account is known to be
 * bound. Choosing a template first calls connection(); a 404 from it means no binding exists, so
 * the login layout is shown and waitingForLogin is set. A successful third-party login posts
 * connectionCreate, and its success opens the remembered template if the screen is still waiting.
 * Click handlers in other classes use the companion functions to check the agreement, toggle the
 * login layout and start each login.
 */
package com.cymezo.idpicture.ui.activity.spec

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.LoginPost
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.util.ActivityResults
import com.cymezo.idpicture.util.Toasts
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/**
 * The ID photo templates (the server's popular specs). A template is made only with a wallet
 * account: without one, the login page shows, whose QQ, WeChat and Weibo logins wait for the
 * terms to be agreed; once the account is bound, the chosen template opens.
 */
class AITemplateActivity : BaseActivity2(), ActivityResults.LoginResultListener {

    /**
     * Kept in the same order as the adapter's labels, so a clicked position indexes this list
     * directly.
     */
    private val templates = ArrayList<PhotoSpec>()
    /**
     * The last template tapped; a login that succeeds later opens this one.
     */
    private var chosen: PhotoSpec? = null
    /**
     * Set only when connection() fails with 404, and cleared by open(); only while it is true does
     * a completed login open the template.
     */
    private var waitingForLogin = false

    /** The one-tap login page, when one is open; this screen offers the third-party logins, so none is. */
    private var authHelper: PhoneNumberAuthHelper? = null

    override fun getLayoutId(): Int = R.layout.activity_ai_template

    override fun initData() {
        setPageTitle(getString(R.string.tool_template))
        val list = findViewById<ListView>(R.id.list)
        // The click position indexes templates, so the list must be filled before rows can be
        // tapped.
        list.setOnItemClickListener { _, _, position, _ -> choose(templates[position]) }
        findViewById<View>(R.id.btnQq).setOnClickListener(AgreementCheckAltClick(this))
        findViewById<View>(R.id.btnWechat).setOnClickListener(AgreementCheckAltClickTwo(this))
        findViewById<View>(R.id.btnWeibo).setOnClickListener(AgreementCheckLoginClick(this))
        findViewById<View>(R.id.btnClose).setOnClickListener(QuitLoginResetClick(this))
        findViewById<View>(R.id.btnPhone).setOnClickListener(QuitLoginAndOpenOauthClick(this))
        // The response's "specs" element is parsed into PhotoSpec objects; an error only shows a
        // toast, and the list stays empty.
        compositeDisposable.add(networkService().getHotSpecs()
            .map(ResponseMapper())
            .compose(RxSchedulers.applySchedulers())
            .subscribe({ json ->
                templates.clear()
                templates.addAll(gson.fromJson(json["specs"], Array<PhotoSpec>::class.java))
                // Each label is the name and the size text, joined by two spaces.
                list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, templates.map { "${it.name}  ${it.sizeText}" })
            }, { Toasts.showError(it) }))
    }

    /** Opens the template when the wallet account is bound; asks for a login when none is. */
    private fun choose(template: PhotoSpec) {
        chosen = template
        // Success opens the template; a 404 asks for a login; any other error only shows a toast.
        compositeDisposable.add(networkService().connection()
            .map(ResponseMapper())
            .compose(RxSchedulers.applySchedulers())
            .subscribe({ open() }, {
                if (HttpUtils.is404(it)) {
                    waitingForLogin = true
                    setLoginPageVisible(this, true)
                } else {
                    Toasts.showError(it)
                }
            }))
    }

    private fun open() {
        waitingForLogin = false
        // Does nothing when no template has been chosen.
        val template = chosen ?: return
        startPage(Intent(this, SpecDetailActivity::class.java).putExtra("SPEC", template))
    }

    fun launchActivity(intent: Intent) = startPage(intent)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ActivityResults.dispatcher.onActivityResult(requestCode, resultCode, data)
    }

    override fun onLoginSuccess(platform: String, uid: String, accessToken: String) {
        // Binds the account on the server first; the template opens only after the binding
        // succeeds, and only if a choice is still waiting.
        compositeDisposable.add(networkService().connectionCreate(LoginPost(platform, accessToken, uid))
            .map(ResponseMapper())
            .compose(RxSchedulers.applySchedulers())
            .subscribe({ if (waitingForLogin) open() }, { Toasts.showError(it) }))
    }

    override fun onLoginFailed(message: String) {
        Toasts.show(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared listener only if it still points to this activity.
        if (ActivityResults.loginResultListener === this) ActivityResults.loginResultListener = null
    }

    companion object {
        fun isAgreementChecked(activity: AITemplateActivity): Boolean =
            activity.findViewById<CheckBox>(R.id.agreement).isChecked

        fun setLoginPageVisible(activity: AITemplateActivity, visible: Boolean) {
            activity.findViewById<View>(R.id.loginLayout).visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun getAuthHelper(activity: AITemplateActivity): PhoneNumberAuthHelper? = activity.authHelper

        fun setWaitingForLogin(activity: AITemplateActivity, waiting: Boolean) {
            activity.waitingForLogin = waiting
        }

        /** QQ login. */
        fun startAlternateLogin(activity: AITemplateActivity) {
            // Each start function registers the activity before launching, so the SDK result is
            // delivered to onLoginSuccess or onLoginFailed here.
            ActivityResults.loginResultListener = activity
            ActivityResults.loginQQ(activity, App.instance.getTencent())
        }

        /** WeChat login. */
        fun startFallbackLogin(activity: AITemplateActivity) {
            ActivityResults.loginResultListener = activity
            ActivityResults.loginWechat(activity.wxApi)
        }

        /** Weibo login. */
        fun startOtherLogin(activity: AITemplateActivity) {
            ActivityResults.loginResultListener = activity
            ActivityResults.loginWeibo(activity)
        }
    }
}

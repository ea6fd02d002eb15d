/*
 * Second step of the phone sign-in. It shows the number from the phone extra and lets the user
 * resend the code through the account manager. The login button sends the trimmed code as a phone
 * connection while a loading indicator shows. Answers arrive as JSON in onRechargeInfo: one
 * carrying a purse sets result 1009 and closes the screen, and a fetch answer without one shows
 * its detail text. The listener registered in initView is removed in onDestroy before the base
 * teardown.
 */
package com.cymezo.idpicture.ui.activity.loginphone

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ConnectionResult
import com.cymezo.idpicture.ui.BaseActivity
import com.cymezo.idpicture.util.AccountAction
import com.cymezo.idpicture.util.AccountManager
import com.cymezo.idpicture.util.Toasts

/**
 * The second step of OauthActivity's phone sign-in: the code the server texted to the "phone"
 * extra signs the phone in (a "phone" connection); it can be sent again. Once the account has a
 * purse, the screen answers OauthActivity with result 1009.
 */
class PhoneCodeActivity : BaseActivity(), AccountManager.RechargeListener {

    /**
     * An absent extra becomes the empty string, so resend and sign-in still run with no number.
     */
    private val phone: String get() = intent.getStringExtra("phone").orEmpty()

    override fun getContentViewId() = R.layout.activity_phone_code

    override fun initView() {
        super.initView()
        setTitle(getString(R.string.phone_code_title))
        findViewById<TextView>(R.id.phone).text = getString(R.string.phone_code_sent, phone)
        accountManager.get().registerListener(this, this)
    }

    override fun setAllListener() {
        findViewById<TextView>(R.id.resend).setOnClickListener { accountManager.get().fetchPhone(phone) }
        findViewById<Button>(R.id.login).setOnClickListener {
            val code = findViewById<EditText>(R.id.code).text.toString().trim()
            if (code.isEmpty()) {
                Toasts.show(getString(R.string.phone_code_hint))
            } else {
                showLoading(getString(R.string.loading_data), true)
                accountManager.get().createConnection("phone", code, phone)
            }
        }
    }

    override fun onRechargeInfo(type: Int, info: String?) {
        // info is parsed before any check, so every answer type is read as a ConnectionResult.
        val result = gson().fromJson(info, ConnectionResult::class.java)
        if (result.purse != null) {
            setResult(1009)
            finish()
        } else if (type == AccountAction.TYPE_FETCH) {
            Toasts.show(result.detail)
        }
    }

    override fun onRequestFailed() {
    }

    override fun onUnlinked() {
    }

    override fun onConnectionFailed() {
    }

    override fun onDestroy() {
        accountManager.get().unregisterListener(this, this)
        super.onDestroy()
    }
}

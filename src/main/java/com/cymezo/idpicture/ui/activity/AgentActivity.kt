package com.cymezo.idpicture.ui.activity

import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity
import com.cymezo.idpicture.util.Prefs

/**
 * Opened from the settings' invite row once an invite code is bound: shows the bound code.
 */
class AgentActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.activity_agent

    override fun initView() {
        findViewById<TextView>(R.id.agentInviteCode).text = Prefs.getString("invite_code")
    }
}

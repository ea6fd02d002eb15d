package com.cymezo.idpicture.ui.activity.team

import android.os.Bundle
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.ActionBarActivity

/**
 * The team bill screen PayBillActivity returns to: it shows whether the team bill was paid, as
 * told by the "pay_result" extra.
 */
class TeamInfoNewActivity : ActionBarActivity() {

    override fun getContentViewId(): Int = R.layout.activity_team_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val paid = intent.getBooleanExtra("pay_result", false)
        findViewById<TextView>(R.id.teamPayResult).setText(
            if (paid) R.string.team_bill_paid else R.string.team_bill_unpaid)
    }
}

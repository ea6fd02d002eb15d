package com.cymezo.idpicture.ui.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.ui.ActionBarActivity
import com.cymezo.idpicture.util.LotteryUtils

/**
 * The lottery page of a paid order ("ORDER" extra), shown in a web view. Leaving returns the
 * order under "ORDER" with RESULT_OK, so the order screen shows it again.
 */
class LotteryActivity : ActionBarActivity() {

    private var order: Order? = null

    override fun getContentViewId(): Int = R.layout.activity_lottery

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        order = intent.getParcelableExtra("ORDER")
        val current = order ?: return finish()
        findViewById<WebView>(R.id.lotteryWeb).loadUrl(LotteryUtils.getLotteryUrl(current))
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent().putExtra("ORDER", order))
        super.onBackPressed()
    }
}

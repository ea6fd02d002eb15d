/*
 * Shows the page for getting an ID photo at no cost. onCreate records a page view and sets the
 * title. setupViews wires two buttons, each of which logs a click under the same page label before
 * opening the app market or the customer-service contact.
 */
package com.cymezo.idpicture.ui.activity.discounts

import android.os.Bundle
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.util.IntentUtil
import com.cymezo.idpicture.util.setOnSafeClickListener
import com.cymezo.idpicture.util.trackClick
import com.cymezo.idpicture.util.trackPage
import kotlinx.android.synthetic.main.activity_free_share.*

class FreeShareActivity : BaseActivity2() {
    override fun getLayoutId(): Int {
        return R.layout.activity_free_share
    }

    override fun setupViews() {
        super.setupViews()
        txtMarket.setOnSafeClickListener {
            // The first tracking argument matches the label passed to trackPage, so clicks and
            // page views share one page key.
            trackClick("0元得证件照页", "去应用市场")
            IntentUtil.openMarket(this)
        }
        txtService.setOnSafeClickListener {
            trackClick("0元得证件照页", "联系在线客服")
            this.contactCustomerService()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackPage("0元得证件照页")
        this.setPageTitle("0元得证件照")
    }
}

/*
 * On click, closes the current login page and clears the visibility and processing flags. It then
 * opens OauthActivity for a result.
 */
package com.cymezo.idpicture.ui.activity.order

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

class OauthLoginClick(private val activity: MeiRuYanOrderDetailActivity) {
    fun handleClick(it: View) {
        MeiRuYanOrderDetailActivity.getAuthHelper(activity)?.quitLoginPage()
        MeiRuYanOrderDetailActivity.setAuthPageVisible(activity, false)
        MeiRuYanOrderDetailActivity.setLoginProcessing(activity, false)
        // The launch comes last, after the flags are cleared, so no login state stays set while
        // OauthActivity is open.
        activity.launchActivityForResult(Intent(activity, OauthActivity::class.java), 1009)
    }
}

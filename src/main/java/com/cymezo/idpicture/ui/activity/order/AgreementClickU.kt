/*
 * On click, starts login through startLoginU only if the agreement box is checked. Otherwise a
 * toast asks for agreement and nothing else changes.
 */
package com.cymezo.idpicture.ui.activity.order

import android.view.View
import com.cymezo.idpicture.util.Toasts

class AgreementClickU(private val activity: MeiRuYanOrderDetailActivity) {
    fun handleClick(it: View) {
        if (!MeiRuYanOrderDetailActivity.isAgreementChecked(activity)) {
            Toasts.show("请同意服务条款")
            return
        }
        // Clears the processing flag and closes any open login page before login restarts.
        MeiRuYanOrderDetailActivity.setLoginProcessing(activity, false)
        MeiRuYanOrderDetailActivity.getAuthHelper(activity)?.quitLoginPage()
        MeiRuYanOrderDetailActivity.startLoginU(activity)
    }
}

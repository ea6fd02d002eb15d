/*
 * Turns a positive custom amount into a payment request on the activity. Zero or negative amounts
 * only show a minimum-amount toast.
 */
package com.cymezo.idpicture.ui.activity.mine

import com.cymezo.idpicture.util.Toasts

class CustomAmount(private val activity: BuyCardActivity) {
    fun selectAmount(amount: Int) {
        if (amount > 0) {
            // Stored times 100 as a Long, so 5 becomes 500.
            BuyCardActivity.setCurMoney(activity, amount.toLong() * 100L)
            BuyCardActivity.setRechargeId(activity, 0)
            BuyCardActivity.setRecharging(activity, false)
            BuyCardActivity.callGoToPayBill(activity, BuyCardActivity.getCurMoney(activity))
        } else {
            Toasts.show("自定义金额最低1元起")
        }
    }
}

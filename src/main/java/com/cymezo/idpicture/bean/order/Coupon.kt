/*
 * Holds one coupon's data and two helpers. One turns a coupon and a unit price into a discount
 * amount. The other picks which warning toast to show when a coupon cannot be applied.
 */
package com.cymezo.idpicture.bean.order

import android.content.Context
import com.cymezo.idpicture.R
import com.cymezo.idpicture.d.LogHelper
import com.cymezo.idpicture.d.PriceFormatter
import com.cymezo.idpicture.d.ToastUtil
import java.text.ParseException

class Coupon(
    val code: String,
    val type: String,
    val value: Int,
    val used: Boolean,
    val available: Boolean,
    val availableFrom: String?,
    val availableUntil: String?,
    val pageUrl: String?
) {
    companion object {
        /**
         * The result depends only on type. For "free" with value 2 and price 500 it returns 1000.
         * For "voucher" with value 300 it returns 300. Any other type gives 0.
         */
        fun getDiscountPrice(coupon: Coupon, price: Int): Int {
            return when (coupon.type) {
                "free" -> coupon.value * price
                "voucher" -> coupon.value
                else -> 0
            }
        }

        fun showErrorHint(coupon: Coupon, isUsed: Boolean, context: Context) {
            // The isUsed argument is passed separately and wins over the coupon's own dates.
            if (isUsed) {
                ToastUtil.showToast(context.getString(R.string.discount_code_tips_2))
            } else {
                // The start date is checked before the end date, so a coupon that has not started
                // yet shows tip 3 even if it is also past its end. If neither check matches, no
                // toast appears.
                try {
                    if (coupon.availableFrom != null && PriceFormatter.Companion.isAfterNow(
                            coupon.availableFrom
                        )
                    ) {
                        ToastUtil.showToast(context.getString(R.string.discount_code_tips_3))
                    } else if (coupon.availableUntil != null && !PriceFormatter.Companion.isAfterNow(coupon.availableUntil)) {
                        ToastUtil.showToast(context.getString(R.string.discount_code_tips_4))
                    }
                } catch (e: ParseException) {
                    // A date that fails to parse stops the checks, and no toast is shown.
                    LogHelper.ShareHelper.handleException()
                }
            }
        }
    }
}

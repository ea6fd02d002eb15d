/*
 * Singleton callable whose invoke reports one click to recordClick, then to trackClick imported as
 * logClick.
 */
package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.util.trackClick as logClick
import com.cymezo.idpicture.util.recordClick

internal object ClaimCouponAction : () -> Unit {
    override fun invoke() {
        recordClick("313")
        logClick("精修证件照页天降红包", "立即领取")
    }
}

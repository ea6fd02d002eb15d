/*
 * A shared function that only records one fixed tracking event when invoked.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.util.trackEvent

internal object TipCancelAction:()->Unit{
    override fun invoke() {
        trackEvent("精修证件照放弃制作弹窗","继续操作")
    }
}

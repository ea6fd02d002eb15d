package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.util.trackEvent

/**
 * Declining the discard only records the choice; edit state is untouched.
 */
internal object CancelDiscardAction:()->Unit{
    override fun invoke() {
        trackEvent("是否放弃精修美颜弹窗","否")
    }
}

/*
 * Checks terms agreement before phone login; an agreed click resets the login flag, closes the
 * auth page, then calls startPhoneLogin.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View
import com.cymezo.idpicture.util.Toasts

/**
 * 需先同意服务条款的点击回调，同意后退出授权登录页并开始手机登录
 */
class AgreeThenSubmitClickAction(private val activity: CartoonSaveActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        // The early return leaves the login flag and auth page untouched.
        if (!activity.isAgreed()) {
            Toasts.showToast("请同意服务条款")
            return
        }
        activity.setLoginInProgress(false)
        activity.getAuthHelper()?.quitLoginPage()
        activity.startPhoneLogin()
    }
}

/*
 * Click handler that, once the terms box is checked, leaves one-tap login and switches the
 * activity to WeChat login.
 */
package com.cymezo.idpicture.ui.activity.cartoon

import android.view.View
import com.cymezo.idpicture.util.Toasts

internal class AgreementGatedLoginClick(
    private val activity: HairEditActivity
) : (View) -> Unit {
    override fun invoke(view: View) { // 被点击的视图，方法本身不使用它。
        if (!activity.isAgreementChecked()) { // 未同意服务条款时提示并中止。
            Toasts.show("请同意服务条款")
            return
        }
        activity.setLoginLoading(false) // 清除“登录中”状态。
        // When authHelper() returns null, only this step is skipped and WeChat login still starts.
        activity.authHelper()?.quitLoginPage() // 关闭一键登录授权页。
        activity.startWechatLogin()
    }
}

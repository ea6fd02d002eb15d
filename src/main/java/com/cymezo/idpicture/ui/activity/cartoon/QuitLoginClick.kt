/*
 * Click handler with no agreement check: it tears down one-tap login, turns quick login off, then
 * opens the phone login screen expecting a result. It closes the page before clearing the loading
 * flag.
 */
package com.cymezo.idpicture.ui.activity.cartoon

import android.content.Intent
import android.view.View
import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

/** 退出一键登录授权页并重置状态，随后打开手机号登录页等待登录结果。 */
internal class QuitLoginClick(
    private val activity: HairEditActivity
) : (View) -> Unit {
    override fun invoke(view: View) { // 被点击的视图，方法本身不使用它。
        activity.authHelper()?.quitLoginPage() // 关闭一键登录授权页。
        activity.setLoginLoading(false) // 清除“登录中”状态。
        activity.setQuickLoginEnabled(false)
        activity.launchForResult(Intent(activity, OauthActivity::class.java), 1009) // 打开手机号登录页并等待登录结果。
    }
}

/*
 * Same three teardown steps as QuitLoginClick, with no agreement check and no follow-up screen
 * opened afterwards.
 */
package com.cymezo.idpicture.ui.activity.cartoon

import android.view.View

/** 退出一键登录授权页并重置状态。 */
internal class QuitLoginResetClick(
    private val activity: HairEditActivity
) : (View) -> Unit {
    override fun invoke(view: View) { // 被点击的视图，方法本身不使用它。
        activity.authHelper()?.quitLoginPage() // 关闭一键登录授权页。
        activity.setLoginLoading(false) // 清除“登录中”状态。
        activity.setQuickLoginEnabled(false)
    }
}

/*
 * A click listener that ignores the clicked view and always shows one fixed toast message.
 */
package com.cymezo.idpicture.ui.activity.setting

import android.view.View
import com.cymezo.idpicture.util.ToastUtil

internal object NotLoggedInClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ToastUtil.show("你还未登录无账户ID")
    }
}

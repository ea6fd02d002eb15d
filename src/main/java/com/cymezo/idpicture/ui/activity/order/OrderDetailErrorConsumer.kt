/*
 * Passes every Throwable received by 晚 to ToastUtil.showError for display.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.d.ToastUtil

object OrderDetailErrorConsumer : f.a.x0.g_2<Throwable> {
    override fun 晚(it: Throwable) {
        ToastUtil.showError(it)
    }

}

/*
 * Passes every Throwable received by accept to ToastUtil.showError for display.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.util.ToastUtil

object OrderDetailErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
    override fun accept(it: Throwable) {
        ToastUtil.showError(it)
    }

}

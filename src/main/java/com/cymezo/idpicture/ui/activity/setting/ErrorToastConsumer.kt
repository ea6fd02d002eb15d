/*
 * Reports any Throwable from an Rx stream as an error toast via ToastUtil.showError.
 */
package com.cymezo.idpicture.ui.activity.setting

import com.cymezo.idpicture.util.ToastUtil
import io.reactivex.functions.Consumer

internal object ErrorToastConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        ToastUtil.showError(it)
    }
}

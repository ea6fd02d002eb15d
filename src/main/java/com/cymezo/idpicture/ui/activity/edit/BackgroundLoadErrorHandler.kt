/*
 * RxJava error consumer that ignores the throwable it receives. It always shows one fixed toast
 * saying the background failed to load and asking the user to choose another.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.util.ToastUtil
import io.reactivex.functions.Consumer

object BackgroundLoadErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        ToastUtil.showError(Throwable("背景板加载失败，请选择其他背景"))
    }
}

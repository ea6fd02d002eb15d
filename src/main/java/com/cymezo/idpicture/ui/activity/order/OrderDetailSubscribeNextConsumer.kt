/*
 * Shared singleton implementing accept for io.reactivex.disposables.Disposable values; every call is discarded.
 */
package com.cymezo.idpicture.ui.activity.order

object OrderDetailSubscribeNextConsumer : io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> {
    override fun accept(it: io.reactivex.disposables.Disposable) {

    }

}

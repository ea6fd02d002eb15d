/*
 * Shared singleton whose accept accepts an io.reactivex.disposables.Disposable value and ignores it.
 */
package com.cymezo.idpicture.ui.activity.order

object OrderDetailSubscribeStartConsumer : io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> {
    override fun accept(it: io.reactivex.disposables.Disposable) {

    }

}

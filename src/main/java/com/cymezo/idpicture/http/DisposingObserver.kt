/*
 * RxJava observer base that adds each subscription to the given CompositeDisposable, toasts an
 * error's localized message and ignores completion; subclasses supply only onNext.
 */
package com.cymezo.idpicture.http

import com.cymezo.idpicture.util.ToastUtil
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class DisposingObserver<T: Any>(private val disposables: CompositeDisposable) : Observer<T> {

    override fun onError(e: Throwable) {
        ToastUtil.show(e.getLocalizedMessage())
    }

    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    override fun onComplete() {}

    abstract override fun onNext(t: T)
}

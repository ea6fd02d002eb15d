/*
 * Holds the attached view and a lazily created CompositeDisposable; detachView disposes it and
 * drops the view.
 */
package com.cymezo.idpicture.base

import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenter<V : BaseView> {

    protected var view: V? = null
    private var mCompositeDisposable: CompositeDisposable? = null

    open fun attachView(view: V) {
        this.view = view
    }

    protected fun getContext(): V? = view

    fun hideLoading() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.dispose()
        }
    }

    open fun detachView() {
        hideLoading()
        view = null
    }

    protected fun setViewReference(view: V?) {
        this.view = view
    }

    protected val compositeDisposable: CompositeDisposable get() {
        // Adding to a disposed CompositeDisposable disposes the new item at once, so a disposed
        // container is replaced with a fresh one.
        if (mCompositeDisposable == null || mCompositeDisposable!!.isDisposed)
            mCompositeDisposable = CompositeDisposable()
        return mCompositeDisposable!!
    }
}

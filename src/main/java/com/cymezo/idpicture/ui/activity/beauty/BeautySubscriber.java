/*
 * Observes the beauty screen's renders. onStart adds the observer to the given
 * CompositeDisposable, so disposing that set cancels the render. Each onNext shows whatever
 * activity.bitmap holds at that moment and hides the loading. Errors go to ErrorHandler, and
 * completion does nothing.
 */
package com.cymezo.idpicture.ui.activity.beauty;

import com.cymezo.idpicture.bean.None;
import com.cymezo.idpicture.util.ErrorHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * Shows each render of the beauty screen; it is disposed with the screen's subscriptions.
 */
class BeautySubscriber extends DisposableObserver<None> {
    private final BeautifyActivity activity;
    private final CompositeDisposable disposables;

    BeautySubscriber(BeautifyActivity activity, CompositeDisposable disposables) {
        this.activity = activity;
        this.disposables = disposables;
    }

    @Override
    protected void onStart() {
        disposables.add(this);
    }

    @Override
    public void onNext(None none) {
        activity.ivPicture.setImageBitmap(activity.bitmap);
        activity.hideLoading();
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.handle(e);
    }

    @Override
    public void onComplete() {
    }
}

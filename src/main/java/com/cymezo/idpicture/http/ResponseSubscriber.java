package com.cymezo.idpicture.http;

import com.cymezo.idpicture.util.ErrorHandler;

import io.reactivex.observers.DisposableObserver;

/**
 * The observer the older order screens subscribe with: it is its own Disposable, so the screen
 * keeps it with its subscriptions; an error is logged unless the screen handles it too.
 */
public abstract class ResponseSubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onError(Throwable e) {
        ErrorHandler.handle(e);
    }

    @Override
    public void onComplete() {
    }
}

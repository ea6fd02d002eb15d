package com.cymezo.idpicture.ui.activity.preview;

import com.cymezo.idpicture.http.ResultObserver;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Ends the loading shown while the print-sheet preview is written for the full-screen viewer. A
 * failure is shown as a toast.
 */
class PreviewObserver extends ResultObserver<Boolean> {
    private final PreviewActivity activity;

    PreviewObserver(PreviewActivity activity, CompositeDisposable disposables) {
        super(disposables);
        this.activity = activity;
    }

    @Override
    public void onNext(Boolean written) {
        activity.hideLoading();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.hideLoading();
    }
}

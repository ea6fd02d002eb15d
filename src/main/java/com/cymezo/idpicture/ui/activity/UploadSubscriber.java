package com.cymezo.idpicture.ui.activity;

import com.cymezo.idpicture.bean.PostUploadResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Image upload of ConfirmOrderActivity: once the images are at the upload slot, the print order is
 * submitted; a failure re-enables submit and is shown.
 */
class UploadSubscriber implements Observer<PostUploadResult> {

    private final ConfirmOrderActivity activity;

    /**
     * uploadResult is the slot the images go to; printOrder already carries its image key.
     */
    UploadSubscriber(ConfirmOrderActivity activity, PostUploadResult uploadResult) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(PostUploadResult result) {
        activity.submitPrinting(ConfirmOrderActivity.printOrder);
    }

    @Override
    public void onError(Throwable e) {
        activity.resetSubmitState();
        activity.showToast(e.getLocalizedMessage());
    }

    @Override
    public void onComplete() {
    }
}

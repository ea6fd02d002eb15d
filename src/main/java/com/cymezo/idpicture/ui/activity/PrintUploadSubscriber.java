package com.cymezo.idpicture.ui.activity;

import com.cymezo.idpicture.bean.PostUploadResult;
import com.cymezo.idpicture.bean.order.PrintOrder;
import com.cymezo.idpicture.http.DisposingObserver;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Upload slot request of ConfirmOrderActivity: with the slot, the print order takes its image key
 * and the images are uploaded; a failure re-enables submit and is shown.
 */
class PrintUploadSubscriber extends DisposingObserver<PostUploadResult> {

    private final ConfirmOrderActivity activity;
    private final PrintOrder printOrder;

    PrintUploadSubscriber(ConfirmOrderActivity activity, CompositeDisposable disposables, PrintOrder printOrder) {
        super(disposables);
        this.activity = activity;
        this.printOrder = printOrder;
    }

    @Override
    public void onNext(PostUploadResult uploadResult) {
        activity.fillPrintOrder(printOrder, uploadResult);
        activity.uploadImages(uploadResult);
    }

    @Override
    public void onError(Throwable e) {
        activity.resetSubmitState();
        super.onError(e);
    }
}

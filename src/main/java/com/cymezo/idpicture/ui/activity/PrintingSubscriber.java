package com.cymezo.idpicture.ui.activity;

import com.cymezo.idpicture.bean.order.OrderResult;
import com.cymezo.idpicture.http.DisposingObserver;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Print order submission of ConfirmOrderActivity: the created order goes on to payment or to its
 * page; a failure re-enables submit and is shown.
 */
class PrintingSubscriber extends DisposingObserver<OrderResult> {

    private final ConfirmOrderActivity activity;

    PrintingSubscriber(ConfirmOrderActivity activity, CompositeDisposable disposables) {
        super(disposables);
        this.activity = activity;
    }

    @Override
    public void onNext(OrderResult orderResult) {
        activity.handleOrderResult(orderResult);
    }

    @Override
    public void onError(Throwable e) {
        activity.resetSubmitState();
        super.onError(e);
    }
}

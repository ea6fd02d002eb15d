package com.cymezo.idpicture.ui.activity;

import com.cymezo.idpicture.bean.PrintingPrice;
import com.cymezo.idpicture.http.DisposingObserver;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Printing price request of DeliverySelectActivity: with the price the order goes on to
 * ConfirmOrderActivity; a failure closes the loading dialog and is shown.
 */
class PrintingPriceSubscriber extends DisposingObserver<PrintingPrice> {

    private final DeliverySelectActivity activity;

    PrintingPriceSubscriber(DeliverySelectActivity activity, CompositeDisposable disposables) {
        super(disposables);
        this.activity = activity;
    }

    @Override
    public void onNext(PrintingPrice price) {
        activity.startConfirmOrder(price);
    }

    @Override
    public void onError(Throwable e) {
        activity.hideLoading();
        super.onError(e);
    }
}

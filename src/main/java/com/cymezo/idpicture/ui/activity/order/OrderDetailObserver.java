package com.cymezo.idpicture.ui.activity.order;

import com.cymezo.idpicture.bean.order.OrderResult;
import com.cymezo.idpicture.http.ResultObserver;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Receives a fetched, cancelled or completed order for an order screen: the screen keeps it and
 * shows it. A failure is shown as a toast and the screen's reloadOrder decides what to offer.
 */
class OrderDetailObserver extends ResultObserver<OrderResult> {
    private final BaseOrderActivity activity;

    OrderDetailObserver(BaseOrderActivity activity, CompositeDisposable disposables) {
        super(disposables);
        this.activity = activity;
    }

    @Override
    public void onNext(OrderResult result) {
        activity.hideOrderLoading();
        activity.order = result.getOrder();
        activity.orderId = activity.order.getId();
        activity.bindOrderInfo();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.hideOrderLoading();
        activity.reloadOrder();
    }
}

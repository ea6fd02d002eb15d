package com.cymezo.idpicture.ui.activity.order;

import android.content.Context;

import com.cymezo.idpicture.bean.order.Order;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads an order's photo for StorageOrderDetailActivity through FetchHelper, which downloads the
 * cut-out photo and its mask into PhotoComposer2 (and keeps their copies for printing); a missing
 * photo or a failed download is reported as failed.
 */
class OrderLoader {

    interface OnFinishListener {
        void onFinish();

        void onFailed(Throwable error);
    }

    private final Context context;
    private final CompositeDisposable disposables;

    OrderLoader(Context context, CompositeDisposable disposables) {
        this.context = context;
        this.disposables = disposables;
    }

    void load(Order order, OnFinishListener listener) {
        new FetchHelper(context, disposables).start(order, new FetchHelper.OnFinishListener() {
            @Override
            public void onError(Throwable e) {
                listener.onFailed(e != null ? e : new IllegalStateException("order " + order.getId() + " has no photo"));
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }
}

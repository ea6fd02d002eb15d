package com.cymezo.idpicture.ui.activity.order;

import android.content.Context;
import android.graphics.Bitmap;

import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.util.ImageLoader;
import com.cymezo.idpicture.util.PhotoComposer2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads an order's photo (the cut-out "back" image) off the main thread and hands it to
 * PhotoComposer2, which composes the previews and the saved files from it.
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
        String url = order.getPhoto().getBackUrl();
        if (url == null) {
            listener.onFailed(new IllegalStateException("order " + order.getId() + " has no photo"));
            return;
        }
        disposables.add(Observable.fromCallable(() -> ImageLoader.Companion.downloadBitmap(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    PhotoComposer2.INSTANCE.setSourceBitmaps(bitmap, bitmap);
                    listener.onFinish();
                }, listener::onFailed));
    }
}

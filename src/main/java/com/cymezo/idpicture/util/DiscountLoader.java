package com.cymezo.idpicture.util;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.google.gson.JsonObject;

/**
 * Asks the server whether the merge discount is offered now and keeps the answer in
 * DiscountManager. The listener hears onDiscountChecking and onLoaded once the answer is in (or
 * the request failed: then there is no discount), onDiscountFinished when a load is already
 * running.
 */
public class DiscountLoader {

    public interface DiscountLoadListener {
        default void onDiscountChecking() {
        }

        default void onDiscountFinished() {
        }

        default void onLoaded() {
        }
    }

    private DiscountLoadListener listener;
    private boolean loading;

    public DiscountLoader setListener(DiscountLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public void load() {
        if (loading) {
            if (listener != null) listener.onDiscountFinished();
            return;
        }
        loading = true;
        App.component().getNetworkService().getMergeDiscount()
                .map(new ResultMapper<>())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onAnswer, this::onError);
    }

    private void onAnswer(JsonObject answer) {
        DiscountManager.INSTANCE.setMergeDiscount(answer.get("enabled").getAsBoolean());
        done();
    }

    private void onError(Throwable e) {
        ErrorHandler.handle(e);
        DiscountManager.INSTANCE.setMergeDiscount(false);
        done();
    }

    private void done() {
        loading = false;
        if (listener != null) {
            listener.onDiscountChecking();
            listener.onLoaded();
        }
    }
}

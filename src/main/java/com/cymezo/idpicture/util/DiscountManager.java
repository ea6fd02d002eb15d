package com.cymezo.idpicture.util;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

/**
 * The merge discount: what each order paid together with others (two or more) takes off, by its
 * kind (sent by post, picked up, other). DiscountLoader says whether the server offers it now;
 * requestDiscount fetches the amounts and answers the listener.
 */
public class DiscountManager {
    public static final DiscountManager INSTANCE = new DiscountManager();

    public interface DiscountListener {
        void onDiscountSuccess();

        void onDiscountFailure();
    }

    private boolean mergeDiscount;
    private boolean requestError;
    private int shipping;
    private int pickup;
    private int diy;
    private DiscountListener listener;
    private Disposable request;

    public boolean hasMergeDiscount() {
        return mergeDiscount;
    }

    void setMergeDiscount(boolean mergeDiscount) {
        this.mergeDiscount = mergeDiscount;
    }

    public void setListener(DiscountListener listener) {
        this.listener = listener;
    }

    /** True when the last request for the amounts failed on the way (not answered). */
    public boolean hasRequestError() {
        return requestError;
    }

    public void requestDiscount() {
        if (request != null) request.dispose();
        request = App.component().getNetworkService().getMergeDiscount()
                .map(new ResultMapper<>())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onAmounts, this::onError);
    }

    private void onAmounts(JsonObject answer) {
        requestError = false;
        mergeDiscount = answer.get("enabled").getAsBoolean();
        shipping = answer.get("shipping").getAsInt();
        pickup = answer.get("pickup").getAsInt();
        diy = answer.get("diy").getAsInt();
        if (listener != null) {
            if (mergeDiscount) listener.onDiscountSuccess();
            else listener.onDiscountFailure();
        }
    }

    private void onError(Throwable e) {
        requestError = true;
        ErrorHandler.handle(e);
        if (listener != null) listener.onDiscountFailure();
    }

    /** What one order of this kind takes off when paid with others: 0 without the discount. */
    public int discountOf(int kind) {
        if (!mergeDiscount) return 0;
        switch (kind) {
            case PriceCalculator.KIND_SHIPPING: return shipping;
            case PriceCalculator.KIND_PICKUP: return pickup;
            default: return diy;
        }
    }

    public void clear() {
        if (request != null) request.dispose();
        request = null;
        listener = null;
        mergeDiscount = false;
        requestError = false;
        shipping = pickup = diy = 0;
    }
}

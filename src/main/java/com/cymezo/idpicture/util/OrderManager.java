package com.cymezo.idpicture.util;

/**
 * Readies the orders for paying together: it runs until the merge discount's amounts are in
 * (DiscountManager), then tells the callback to reload the orders, or that the amounts could not
 * be had (the orders are then priced without the discount).
 */
public class OrderManager implements DiscountManager.DiscountListener {
    public static final OrderManager INSTANCE = new OrderManager();

    public interface BatchPayCallback {
        void reload();

        void onLoadFailed();
    }

    private BatchPayCallback callback;
    private boolean loaded;
    private boolean requesting;

    /** True until the discount amounts have been asked for and answered. */
    public boolean isRunning() {
        return !loaded;
    }

    public void setCallback(BatchPayCallback callback) {
        this.callback = callback;
    }

    /** Asks for the discount amounts, unless a request is already out. */
    public void resume() {
        if (requesting) return;
        requesting = true;
        DiscountManager.INSTANCE.setListener(this);
        DiscountManager.INSTANCE.requestDiscount();
    }

    @Override
    public void onDiscountSuccess() {
        done();
    }

    @Override
    public void onDiscountFailure() {
        done();
    }

    private void done() {
        requesting = false;
        // Answered (with or without a discount): loaded. Failed on the way: asked again next time.
        loaded = !DiscountManager.INSTANCE.hasRequestError();
        if (callback == null) return;
        if (loaded) callback.reload();
        else callback.onLoadFailed();
    }
}

package com.cymezo.idpicture.ui.activity.order;

/**
 * When StorageOrderDetailActivity's order photo has loaded, composes its previews (watermarked
 * until paid) and then runs the screen's next step; a failed load is reported as failed images.
 */
class FinishListener implements OrderLoader.OnFinishListener {
    private final StorageOrderDetailActivity activity;
    private final Runnable onFinish;

    FinishListener(StorageOrderDetailActivity activity, Runnable onFinish) {
        this.activity = activity;
        this.onFinish = onFinish;
    }

    @Override
    public void onFinish() {
        activity.orderPresenter.composePreview(0, activity.paid);
        onFinish.run();
    }

    @Override
    public void onFailed(Throwable error) {
        activity.onImageFailed();
    }
}

package com.cymezo.idpicture.ui.activity.order;

import android.graphics.Bitmap;

import com.cymezo.idpicture.bean.order.Banners;
import com.cymezo.idpicture.bean.order.Order;

/**
 * What StorageOrderDetailActivity is told by OrderDetailPresenter. The presenter speaks
 * OrderView2; the defaults here turn its calls into the screen's callbacks: a composed preview
 * means the images are ready, a composing start means "combining" and its end ends the loading, a saved folder path means
 * saved, an error means the images failed (or, once they are in, the saving).
 */
interface OrderDetailView extends OrderView2 {

    void onImageFailed();

    void showCombining();

    void onSaveError(Throwable error);

    void onSaved(String path);

    void onImageReady();

    void onBannersLoaded(Banners banners);

    /** Whether the order's images are in; a failure after that is one of saving them. */
    boolean isImageReady();

    @Override
    default void showBanners(Banners banners) {
        onBannersLoaded(banners);
    }

    @Override
    default void showPreview(Bitmap origin, Bitmap preview) {
        onImageReady();
    }

    @Override
    default void hideLoading2() {
        showCombining();
    }

    @Override
    default void showMessage(String msg) {
        onSaved(msg);
    }

    @Override
    default void showError(Throwable error) {
        if (isImageReady()) {
            onSaveError(error);
        } else {
            onImageFailed();
        }
    }

    @Override
    default void showLoading() {
    }

    @Override
    default void showContent() {
        hideLoading();
    }

    @Override
    default void showOrder(Order order) {
    }

    @Override
    default void showPayment() {
    }

    @Override
    default void showPrinting() {
    }
}

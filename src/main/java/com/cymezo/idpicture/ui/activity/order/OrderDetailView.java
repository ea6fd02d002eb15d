package com.cymezo.idpicture.ui.activity.order;

import android.graphics.Bitmap;

import com.cymezo.idpicture.bean.order.Banners;
import com.cymezo.idpicture.bean.order.Order;

/**
 * What StorageOrderDetailActivity is told by OrderDetailPresenter. The presenter speaks
 * OrderView2; the defaults here turn its calls into the screen's callbacks: a composed preview
 * means the images are ready, a composing start means "combining" and its end ends the loading, a saved folder path means
 * saved, an error means the images failed.
 */
interface OrderDetailView extends OrderView2 {

    void onImageFailed();

    void showCombining();

    void onSaveError(Throwable error);

    void onSaved(String path);

    void onImageReady();

    void onBannersLoaded(Banners banners);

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
        onImageFailed();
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

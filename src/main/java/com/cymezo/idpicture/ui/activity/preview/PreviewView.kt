package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.ui.MvpView
import com.cymezo.idpicture.bean.StoragePrice
import com.cymezo.idpicture.bean.order.Order

/**
 * Screen contract adding price, order, error and progress callbacks to MvpView.
 */
interface PreviewView : MvpView {
    fun showStoragePrice(storagePrice: StoragePrice) {}
    fun showError(throwable: Throwable) {}
    fun showOrder(order: Order) {}
    fun dismissProgress() {}
    fun onPreviewLoaded() {}

    /** The refined-photo screens: the price, the order made, a failure, the end of a request. */
    fun onMessage(s: String?) {}
    fun onPrice(price: StoragePrice) {}
    fun onOrderCreated(result: Order) {}
    fun onError(e: Throwable) {}
    fun onComplete() {}
}

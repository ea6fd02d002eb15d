package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.ui.MvpView
import com.cymezo.idpicture.bean.StoragePrice
import com.cymezo.idpicture.bean.order.Order

/**
 * Screen contract adding price, order, error and progress callbacks to MvpView.
 */
interface PreviewView : MvpView {
    fun showStoragePrice(storagePrice: StoragePrice)
    fun showError(throwable: Throwable)
    fun showOrder(order: Order)
    fun dismissProgress()
    fun onPreviewLoaded() {}
}

package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.bean.StoragePrice
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.ui.MvpView

/**
 * What PreviewPresenter tells the save-with-choice page (ChangeSavePhotoActivity): the price or
 * that it couldn't be had, the order made or why not, and the latest app version the server names.
 */
interface PreviewMvpView : MvpView {
    fun onStoragePriceGet(price: StoragePrice)
    fun onStoragePriceGetError()
    fun postOrderSuccess(result: Order)
    fun postOrderFailed(e: Throwable)
    fun getVersion(s: String?)
}

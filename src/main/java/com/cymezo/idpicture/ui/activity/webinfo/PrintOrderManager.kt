package com.cymezo.idpicture.ui.activity.webinfo

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.cymezo.idpicture.bean.PrintingRequest
import com.cymezo.idpicture.bean.order.OrderResult
import com.cymezo.idpicture.bean.order.orderPrint
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity
import com.cymezo.idpicture.ui.activity.DeliverySelectActivity
import com.cymezo.idpicture.util.BitmapHolder
import com.cymezo.idpicture.util.CutPhotoStore
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.PhotoProcessor
import com.cymezo.idpicture.util.Toasts
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.reactivex.Observable
import retrofit2.adapter.rxjava2.Result
import java.io.File

/**
 * Print orders of the photos made on the save pages and of the printing page
 * (PrintingWebActivity), and the photo files that page shows.
 */
object PrintOrderManager {

    /**
     * Goes on to ordering prints of the photo of spec on its backdrop position (changetype: how the
     * photo was made), which starts with the delivery.
     */
    fun submit(spec: PhotoSpec, position: Int, activity: BaseActivity, api: IWXAPI, changetype: Int) {
        activity.start(Intent(activity, DeliverySelectActivity::class.java))
    }

    /**
     * The printing page's order of an uploaded photo; action gets the new order's id. The second
     * request holds the same values (the page's two request forms); the first is sent.
     */
    fun requestOrder(request: PrintingRequest, alt: PrintingRequest, activity: BaseActivity, action: (String) -> Unit) =
        order(activity, activity.networkService.postWebPrinting(request), action)

    /** Prints of an existing order again. */
    fun requestOrder(request: orderPrint, alt: orderPrint, activity: BaseActivity, action: (String) -> Unit) =
        order(activity, activity.networkService.postWebPrinting(request), action)

    fun requestOrderAlt(request: PrintingRequest, alt: PrintingRequest, activity: BaseActivity, action: (String) -> Unit) =
        requestOrder(request, alt, activity, action)

    fun requestImageOrder(request: PrintingRequest, alt: PrintingRequest, activity: BaseActivity, action: (String) -> Unit) =
        requestOrder(request, alt, activity, action)

    private fun order(activity: BaseActivity, call: Observable<Result<OrderResult>>, action: (String) -> Unit) {
        activity.compositeDisposable.add(call
            .map(ResponseMapper())
            .compose(RxSchedulers.applySchedulers())
            .subscribe({
                activity.hideLoading()
                action(it.order.id.toString())
            }, {
                activity.hideLoading()
                Toasts.showError(it)
            }))
    }

    /** The original photo, as the page shows it for a reprint. */
    fun getOriginFile(context: Context): File? = png(context, PhotoProcessor.original, "print_origin")

    /** The photo the page shows for a new print order: the original or the photo at the spec. */
    fun getOriginFileById(context: Context): File? = png(context, PhotoProcessor.getOriginBitmap(), "print_photo")

    fun getMaskFile(context: Context): File? = png(context, CutPhotoStore.getCutBitmap(), "print_cut")

    fun getFormalFile(context: Context): File? = png(context, BitmapHolder.baseBitmap(), "print_formal")

    private fun png(context: Context, bitmap: Bitmap?, name: String): File? =
        bitmap?.let { PhotoComposer.saveBitmap(it, File(context.cacheDir, "$name.png"), Bitmap.CompressFormat.PNG) }
}

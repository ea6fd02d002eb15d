/*
 * Runs the printing flow against the network service and a web page. toWebView stores spec,
 * backdrop and text in this singleton's state, then fetches a printing token and opens the
 * printing page with it. printingUpload and paperFile later read that stored state with !!, so
 * toWebView must run first or they throw NullPointerException. Both network calls do nothing when
 * the view is null. They add their subscription to the view's disposables and show failures as
 * toasts.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import android.content.Context
import android.graphics.Bitmap
import com.cymezo.idpicture.bean.PrintingRequest
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.ResultUnwrapper
import com.cymezo.idpicture.ui.MvpView
import com.cymezo.idpicture.util.FileHelper
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.PhotoRenderer
import com.cymezo.idpicture.util.Toasts
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.io.File
import java.util.HashMap

object PrintingHelper {
    private var spec: PhotoSpec? = null
    private var backdrop: Backdrop? = null
    private var text: String? = null

    fun printingUpload(request: PrintingRequest, view: MvpView?, action: (String) -> Unit) {
        // Sends exactly one backdrop, the one stored by toWebView, and uses the stored text as the
        // cloth key.
        request.backdrops = listOf(backdrop!!)
        request.clothKey = text
        if (view != null) {
            view.compositeDisposable.add(
                    view.networkService.printingUpload(request)
                            .map(ResultUnwrapper())
                            .compose(HttpUtils.setThreads())
                            .subscribe({ printingToken ->
                                action(printingToken.token)
                            }, {
                                Toasts.showError(it)
                            }))
        }

    }

    fun getPrintingToken(view: MvpView?, action: (String) -> Unit) {
        if (view != null) {
            view.compositeDisposable.add(
                    view.networkService.postToGetPrintingToken()
                            .map(ResultUnwrapper())
                            .compose(HttpUtils.setThreads())
                            .subscribe({ printingToken ->
                                action(printingToken.token)
                            }, {
                                Toasts.showError(it)
                            }))
        }
    }

    fun toWebView(spec: PhotoSpec,
                  backdrop: Backdrop,
                  text: String?,
                  view: MvpView,
                  iwxapi: IWXAPI,
                  suited: Boolean = false,
                  map: HashMap<String, Int>? = null,
                  clothKey: String? = null) {
        this.spec = spec
        this.backdrop = backdrop
        this.text = text
        // The page opens only after the token request succeeds; on failure only an error toast
        // appears.
        getPrintingToken(view) {
            PrintingWebActivity.openPrintingPage(
                    view.context, it, spec, iwxapi, suited, map, clothKey)
        }
    }

    fun paperFile(context: Context): File {
        // The backdrop photo is rendered before the spec is rendered into the bitmap that is
        // saved.
        PhotoRenderer.renderBackdropPhoto(backdrop!!, spec!!, text)
        val bitmap = PhotoRenderer.renderSpec(spec!!)

        // Writes the result as PNG to a new camera file path under the app's internal files
        // directory.
        val fileName = FileHelper.createCameraFilePath(context.filesDir.path)
        val file = File(fileName)

        PhotoComposer.saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG)

        return file
    }
}

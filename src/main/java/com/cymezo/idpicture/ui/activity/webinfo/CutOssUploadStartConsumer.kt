/*
 * Subscribe hook for the cut-mask upload chain in PrintingWebActivity.submit; the Disposable it
 * receives is ignored.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

// Nothing to do when the upload is subscribed
object CutOssUploadStartConsumer : Consumer<Disposable> {
    override fun accept(t: Disposable) {
    }
}

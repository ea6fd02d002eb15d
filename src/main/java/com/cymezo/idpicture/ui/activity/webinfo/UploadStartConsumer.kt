/*
 * Subscribe hook for the FormalPhotoUploadMapper chain in PrintingWebActivity.submit; it keeps no
 * reference to the Disposable.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

// Nothing to do when the upload is subscribed
object UploadStartConsumer : Consumer<Disposable> {
    override fun accept(t: Disposable) {
    }
}

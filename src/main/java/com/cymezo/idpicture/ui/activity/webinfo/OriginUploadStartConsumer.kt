/*
 * Subscribe hook for the OSS origin upload chain used when the photo type is 1; the Disposable is
 * ignored.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

// Nothing to do when the upload is subscribed
object OriginUploadStartConsumer : Consumer<Disposable> {
    override fun accept(t: Disposable) {
    }
}

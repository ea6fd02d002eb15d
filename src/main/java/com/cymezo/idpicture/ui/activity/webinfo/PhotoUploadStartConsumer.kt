/*
 * Subscribe hook for the OSS chain used for photo types other than 1; it keeps no state.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

// Nothing to do when the upload is subscribed
object PhotoUploadStartConsumer : Consumer<Disposable> {
    override fun accept(t: Disposable) {
    }
}

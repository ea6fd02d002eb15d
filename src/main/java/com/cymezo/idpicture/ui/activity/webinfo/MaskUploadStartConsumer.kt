/*
 * Subscribe hook for the mask upload chain of the changeType 0 branch; it leaves the Disposable
 * untouched.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

// Nothing to do when the upload is subscribed
object MaskUploadStartConsumer : Consumer<Disposable> {
    override fun accept(t: Disposable) {
    }
}

/*
 * Swallows any Throwable passed in, serving as an RxJava error callback.
 */
package com.cymezo.idpicture.ui.activity.preview

import io.reactivex.functions.Consumer

internal object ErrorIgnorer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        /* no-op */
    }
}

/*
 * Accepts any Throwable and ignores it, so errors routed here are dropped.
 */
package com.cymezo.idpicture.ui.activity.preview

import io.reactivex.functions.Consumer

internal object SavePhotoErrorIgnorer : Consumer<Throwable> {
  override fun accept(e: Throwable) {}
}

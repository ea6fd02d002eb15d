/*
 * An RxJava Action whose run does nothing, usable as an empty completion callback.
 */
package com.cymezo.idpicture.ui.activity.preview

import io.reactivex.functions.Action

internal object SavePhotoEmptyRunnable : Action {
  override fun run() {}
}

/*
 * Does nothing when invoked, serving as a shared no-op zero-argument callback.
 */
package com.cymezo.idpicture.ui.activity.preview

internal object SavePhotoEmptyLambda : Function0<Unit> {
  override fun invoke() {}
}

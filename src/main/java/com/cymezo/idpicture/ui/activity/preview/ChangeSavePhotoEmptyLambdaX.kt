/*
 * A stateless zero-argument callback whose invoke has no effect at all.
 */
package com.cymezo.idpicture.ui.activity.preview

internal object ChangeSavePhotoEmptyLambdaX : Function0<Unit> {
  override fun invoke() {}
}

/*
 * Clears a shared boolean flag, then calls the activity's refreshSpecs, so the flag holder's other
 * users see it reset.
 */
package com.cymezo.idpicture.ui.activity.preview

import kotlin.jvm.internal.Ref

internal class SavePhotoResetFlagLambdaY(
    private val flag: Ref.BooleanRef,
    private val activity: SavePhotoActivity
) : Function0<Unit> {
  override fun invoke() = resetFlagAndRefresh()

  private fun SavePhotoResetFlagLambdaY.resetFlagAndRefresh() {
    flag.element = false
    activity.refreshSpecs()
  }
}

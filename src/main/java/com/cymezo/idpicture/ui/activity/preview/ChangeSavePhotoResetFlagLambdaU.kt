/*
 * Clears a shared boolean flag, then calls the activity's refreshSelection; whoever holds the same
 * flag holder sees the reset.
 */
package com.cymezo.idpicture.ui.activity.preview

import kotlin.jvm.internal.Ref

internal class ChangeSavePhotoResetFlagLambdaU(
    private val flag: Ref.BooleanRef,
    private val activity: ChangeSavePhotoActivity
) : Function0<Unit> {
  override fun invoke() = resetFlagAndRefresh()

  private fun ChangeSavePhotoResetFlagLambdaU.resetFlagAndRefresh() {
    flag.element = false
    activity.refreshSelection()
  }
}

/*
 * Clears a shared boolean flag, then calls the activity's refreshBalance; whoever holds the same
 * flag holder sees the reset.
 */
package com.cymezo.idpicture.ui.activity.preview

import kotlin.jvm.internal.Ref

internal class ChangeSavePhotoResetFlagLambdaW(
    private val flag: Ref.BooleanRef,
    private val activity: ChangeSavePhotoActivity
) : Function0<Unit> {
  override fun invoke() = resetFlagAndRefresh()

  private fun ChangeSavePhotoResetFlagLambdaW.resetFlagAndRefresh() {
    flag.element = false
    activity.refreshBalance()
  }
}

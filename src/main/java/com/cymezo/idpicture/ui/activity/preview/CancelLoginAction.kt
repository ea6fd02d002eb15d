package com.cymezo.idpicture.ui.activity.preview

import android.view.View

internal class CancelLoginAction(private val activity: ChangeSavePhotoActivity) : Function1<View, Unit> {
    /**
     * Only dismisses: clears both flags and starts no other screen.
     */
    override fun invoke(p1: View) {
        activity.phoneAuthHelper?.quitLoginPage()
        activity.isOneKeyLoginShowing = false
        activity.isAuthPageShown = false
    }
}

package com.cymezo.idpicture.ui.activity.preview

import android.view.View

class CancelLoginAction(private val activity: SavePhotoActivity) : (View) -> Unit {
    /**
     * Closes the auth page without starting any other login route.
     */
    fun onClick(view: View) {
        SavePhotoActivity.setLoginLoading(activity, false)

        SavePhotoActivity.getAuthHelper(activity)?.quitLoginPage()
        SavePhotoActivity.setAuthPageShowing(activity, false)
    }

    override fun invoke(view: View) = onClick(view)
}

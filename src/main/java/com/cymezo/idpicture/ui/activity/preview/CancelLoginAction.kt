/*
 * Closes the one-tap login page for either of two activities, and invoke branches on the runtime
 * type of the stored owner. A SavePhotoActivity is routed through onClick, which works through
 * that class's static accessors. For a ChangeSavePhotoActivity, invoke quits the login page and
 * clears both showing flags directly.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.app.Activity
import android.view.View

/**
 * The one-tap login page's close button, on ChangeSavePhotoActivity and on SavePhotoActivity.
 */
internal class CancelLoginAction private constructor(private val owner: Activity) : Function1<View, Unit> {

    /**
     * The primary constructor is private, so the owner is always one of these two types and the
     * cast in invoke cannot fail.
     */
    constructor(activity: ChangeSavePhotoActivity) : this(activity as Activity)

    constructor(activity: SavePhotoActivity) : this(activity as Activity)

    override fun invoke(p1: View) {
        val activity = owner
        if (activity is SavePhotoActivity) {
            onClick(p1)
            return
        }
        activity as ChangeSavePhotoActivity
        activity.phoneAuthHelper?.quitLoginPage()
        activity.isOneKeyLoginShowing = false
        activity.isAuthPageShown = false
    }

    fun onClick(view: View) {
        val activity = owner as SavePhotoActivity
        SavePhotoActivity.setLoginLoading(activity, false)
        SavePhotoActivity.getAuthHelper(activity)?.quitLoginPage()
        SavePhotoActivity.setAuthPageShowing(activity, false)
    }
}

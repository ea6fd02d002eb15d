/*
 * Sends a sign-in click to whichever of the two save-photo activities created this handler. Each
 * path shows a terms toast unless the terms are agreed. Otherwise it marks the login page hidden,
 * quits it through the auth helper if one exists, and starts that activity's sign-in.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.app.Activity
import android.view.View
import com.cymezo.idpicture.util.Toasts

/**
 * The one-tap login page's sign-in button, once the terms are agreed: on EditSavePhotoActivity
 * and on NewSavePhotoActivity.
 */
class AgreeAndSaveClick private constructor(
    private val owner: Activity
) : (View) -> Unit {

    /**
     * The primary constructor is private, so owner is always one of these two activity types.
     */
    constructor(activity: EditSavePhotoActivity) : this(activity as Activity)

    internal constructor(
        activity: NewSavePhotoActivity,
    ) : this(activity as Activity)

    override fun invoke(view: View) {
        val activity = owner
        // A NewSavePhotoActivity owner goes through handleClick, which reads that activity's own
        // field names.
        if (activity is NewSavePhotoActivity) {
            handleClick(view)
            return
        }
        // Any owner that is not a NewSavePhotoActivity came from the other constructor, so this
        // cast holds.
        activity as EditSavePhotoActivity
        activity.run {
            if (!agreementChecked)
                Toasts.show("请同意服务条款")
            else {
                loginPageVisible = false
                phoneNumberAuthHelper?.quitLoginPage()
                oneKeyLogin()
            }
        }
    }

    fun handleClick(view: View) {
        val activity = owner as NewSavePhotoActivity
        if (!activity.isTermsAgreed) {
            Toasts.show("请同意服务条款")
            return
        }
        activity.isLoginShown = false
        activity.authHelper?.quitLoginPage()
        activity.startLogin()
    }
}

package com.cymezo.idpicture.util

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup

/**
 * Window set-up shared by the bottom dialogs.
 */
object DialogUtils {

    /**
     * The dialog spans the screen's width at its bottom edge.
     */
    @JvmStatic
    fun initDialog(activity: Activity, dialog: Dialog) {
        dialog.setOwnerActivity(activity)
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * A tap outside closes the dialog.
     */
    @JvmStatic
    fun prepareShow(dialog: Dialog) {
        dialog.setCanceledOnTouchOutside(true)
    }
}

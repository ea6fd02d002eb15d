/*
 * Full-screen-styled dialog that, once shown, stretches its window to full width, removes the
 * decor padding and pins it to the bottom of the screen, so subclasses get this placement through
 * show.
 */
package com.cymezo.idpicture.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.cymezo.idpicture.R

open class BottomDialog(private val activity: Context) : Dialog(activity, R.style.full_screen_dialog) {

    override fun show() {
        // Layout is applied after super.show, so the window this code resizes and moves has been
        // set up by then.
        super.show()

        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            decorView.setPadding(0, 0, 0, 0)
            attributes.let {
                it.gravity = Gravity.BOTTOM
                attributes = it
            }
        }
    }

    /**
     * Calls show and then dismiss in turn and returns this same dialog.
     */
    fun showThenDismiss(): BottomDialog = also { show(); dismiss() }

    fun getHostContext(): Context = activity
}

/*
 * Callback that passes step 0 to the activity's resetStep when invoked.
 */
package com.cymezo.idpicture.ui.activity.preview

class ResetPhotoStateAction(private val activity: SavePhotoActivity) : () -> Unit {
    fun run() {
        SavePhotoActivity.resetStep(activity, 0)
    }

    override fun invoke() = run()
}

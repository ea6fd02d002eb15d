/*
 * Callback that sets the activity's step to 1 through setStep when invoked.
 */
package com.cymezo.idpicture.ui.activity.preview

class SetStepOneAction(private val activity: SavePhotoActivity) : () -> Unit {
    fun run() {
        SavePhotoActivity.setStep(activity, 1)
    }

    override fun invoke() = run()
}

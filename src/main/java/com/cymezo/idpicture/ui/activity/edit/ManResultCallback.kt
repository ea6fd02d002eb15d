/*
 * Only one activity is non-null, fixed by the public constructor used, so each callback exits
 * early unless its own activity is present. The cut path sets the man's face image and saves the
 * photo. The mask path applies his clothes and passes the stored key to the beautify callback.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.bean.Man
import com.cymezo.idpicture.view.maskEdit.CutCallback
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

/**
 * A chosen man applied after the cut: the cut callback of TuringEditActivity, the mask edit
 * listener of TuringNewEditActivity.
 */
class ManResultCallback private constructor(
    private val turingEdit: TuringEditActivity?,
    private val turingNewEdit: TuringNewEditActivity?,
    private val man: Man
) : CutCallback, MaskEditListener {

    constructor(editActivity: TuringEditActivity,man:Man) : this(editActivity, null, man)

    constructor(
        activity: TuringNewEditActivity,
        man: Man
    ) : this(null, activity, man)

    override fun onCutCancelled() {

    }

    override fun onCutConfirmed() {

    }

    override fun onCutSuited() {
        val editActivity = turingEdit ?: return
        editActivity.setManImage(man.getFaceUrl())
        // If presenter is null nothing is saved, and a null imagePath is passed as an empty
        // string.
        editActivity.presenter?.savePhoto(editActivity.imagePath?:"")
    }

    override fun onRefresh() {}

    override fun onImageResult(imageResult: ImageResult) {
        val activity = turingNewEdit ?: return
        activity.withResult(man.clothes)
        activity.beautifyCallback()?.notifyKey(activity.storedKey() ?: "")
    }

    override fun onCancel() {}
}

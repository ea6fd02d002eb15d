package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.bean.Man
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

class ManResultCallback(
    private val activity: TuringNewEditActivity,
    private val man: Man
) : MaskEditListener {

    override fun onRefresh() {}

    override fun onImageResult(imageResult: ImageResult) {
        activity.withResult(man.clothes)
        // Skipped when there is no beautify callback; a null stored key is passed as an empty
        // string.
        activity.beautifyCallback()?.notifyKey(activity.storedKey() ?: "")
    }

    override fun onCancel() {}
}

package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.Man
import com.cymezo.idpicture.view.maskEdit.CutCallback

class ManResultCallback(private val editActivity: TuringEditActivity,private val man:Man):CutCallback{
    override fun onCutCancelled() {

    }

    override fun onCutConfirmed() {

    }

    /**
     * Only the suited outcome acts. A null presenter skips the save, and a null imagePath becomes
     * an empty string.
     */
    override fun onCutSuited() {
        editActivity.setManImage(man.getFaceUrl())
        editActivity.presenter?.savePhoto(editActivity.imagePath?:"")
    }
}

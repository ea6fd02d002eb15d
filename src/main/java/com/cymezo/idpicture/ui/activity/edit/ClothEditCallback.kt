/*
 * Acts as the cut callback for TuringEditActivity. On confirm, it shows the cloth panel and flips
 * the switch when no cloth is selected, otherwise hides the panel, then shows the face result. On
 * suited, it sets the global suited flag and suited mode.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.view.ClothView
import com.cymezo.idpicture.view.maskEdit.CutCallback

class ClothEditCallback(private val editActivity: TuringEditActivity):CutCallback{
    override fun onCutCancelled() {

    }

    override fun onCutConfirmed() {
        if(editActivity.clothAdapter.selectedCloth==null){
            editActivity.clothAdapter.showClothPanel()
            editActivity.findViewById<ClothView>(R.id.clothSwitch).toggle()
        }else{
            editActivity.clothAdapter.hideClothPanel()
        }
        editActivity.showResult(editActivity.faceKey)
    }

    override fun onCutSuited() {
        NewImages.suited=true
        editActivity.setSuitedMode(true)
    }

}

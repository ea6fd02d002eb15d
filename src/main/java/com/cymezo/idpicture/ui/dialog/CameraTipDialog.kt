/*
 * A centered XPopup dialog that shows the camera tip layout and closes itself when its close text
 * view is tapped.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.throttleClick
import com.lxj.xpopup.core.CenterPopupView

class CameraTipDialog(val activity: Context) : CenterPopupView(activity) {

    override fun onCreate() {
        super.onCreate()
       val   closeBtn =  findViewById<TextView>(R.id.close)
        throttleClick(closeBtn){
            this.dismiss()
        }
    }

    /**
     * Supplies the layout in which onCreate looks up the close view.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_camera_tip
}

package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.view.View
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.throttleClick
import com.lxj.xpopup.core.BottomPopupView

/**
 * The tips on the photo to pick, shown before the album opens; its button closes it and runs the
 * action (opening the album), the close view only closes it.
 */
class AlbumTipDialog(context: Context) : BottomPopupView(context) {

    private var action: (() -> Unit)? = null

    fun setAction(action: () -> Unit) {
        this.action = action
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_album_tip

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.close).throttleClick { dismiss() }
        findViewById<View>(R.id.choose).throttleClick {
            dismiss()
            action?.invoke()
        }
    }
}

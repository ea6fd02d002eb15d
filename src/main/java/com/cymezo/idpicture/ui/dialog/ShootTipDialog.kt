/*
 * Centered popup that previews a captured bitmap and offers two choices. Each button logs a click,
 * invokes its optional callback, then dismisses the popup. The callbacks are read at click time,
 * so they may be assigned any time before a tap.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.setOnDebounceClickListener
import com.cymezo.idpicture.util.trackClick
import com.lxj.xpopup.core.CenterPopupView

class ShootTipDialog(context: Context, var b: Bitmap) : CenterPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        Glide.with(context).load(b).into(findViewById<ImageView>(R.id.preview))
        findViewById<TextView>(R.id.cancel)?.setOnDebounceClickListener {
            trackClick("拍摄页", "重拍")
            disaction?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.submit)?.setOnDebounceClickListener {
            trackClick("拍摄页", "确认")
            action?.invoke()
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_shoot_tip

    /**
     * Both callbacks are null by default; a click with no callback set only logs and dismisses.
     */
    var action: (() -> Unit)? = null
    var disaction: (() -> Unit)? = null
}

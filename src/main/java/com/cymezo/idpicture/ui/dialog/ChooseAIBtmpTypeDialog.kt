/*
 * A full-screen popup that shows a taken bitmap and an optional AI bitmap, and reports a tap on
 * them to the listener as 0 or 1. XPopup's global shadow color is made transparent in onCreate and
 * the saved value is put back in onDismiss. Tapping the root or pressing back reports a cancel.
 * Only taps made after setOnChoosedListener are reported.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.throttleClick
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.FullScreenPopupView

class ChooseAIBtmpTypeDialog(
    context: Context,
    val albmp: Bitmap? = null,
    val takebmp: Bitmap
) : FullScreenPopupView(context) {
    private var mListener: OnChoosedListener? = null
    /**
     * Global shadow color saved in onCreate. It stays null until then, so onDismiss restores a
     * color only if onCreate ran.
     */
    private var prevShadowBgColor: Int? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_choose_aibmp_type_layout
    }

    override fun onCreate() {
        super.onCreate()
        prevShadowBgColor = XPopup.getShadowBgColor()
        XPopup.setShadowBgColor(Color.parseColor("#00000000"))
        // When albmp is null the AI image is hidden, which leaves choice 1 as the only tappable
        // option.
        if (albmp != null) {
            findViewById<ImageView>(R.id.Aiimg).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.Aiimg).setImageBitmap(albmp)
        } else {
            findViewById<ImageView>(R.id.Aiimg).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.takeimg).setImageBitmap(takebmp)

        throttleClick(findViewById<ImageView>(R.id.Aiimg)) {
            mListener?.onChoosed(0)
        }

        throttleClick(findViewById<ImageView>(R.id.takeimg)) {
            mListener?.onChoosed(1)
        }
        // Only the root tap cancels and dismisses here. The two choice taps report their type but
        // do not dismiss.
        throttleClick(findViewById<ConstraintLayout>(R.id.root)) {
            mListener?.onCancel()
            dialog.dismiss()
        }
    }

    /**
     * Reports a cancel before the default back handling.
     */
    override fun onBackPressed(): Boolean {
        mListener?.onCancel()
        return super.onBackPressed()
    }

    fun setOnChoosedListener(listener: OnChoosedListener) {
        mListener = listener
    }


    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
        prevShadowBgColor?.let { XPopup.setShadowBgColor(it) }
    }


    interface OnChoosedListener {
        fun onCancel()

        fun onChoosed(type: Int)
    }

}

/*
 * Full-screen dialog that shows a bundled agreement page in a WebView and reports whether the user
 * agrees through one callback. All setup runs in init, and only when the dialog has a window. The
 * callback is read only when a button is tapped, so setListener can be called any time before
 * that. Each button dismisses the dialog, records its own click code and then passes true for
 * agree or false for disagree. show() anchors the window to the top of the screen with an
 * animation before displaying it.
 */
package com.cymezo.idpicture.ui.dialog

import android.app.Dialog
import android.graphics.Point
import android.view.Gravity
import android.view.MotionEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.RelativeLayout
import butterknife.ButterKnife
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseActivity
import com.cymezo.idpicture.util.trackClick

class ProvisionDialog(
        val activity: BaseActivity
) : Dialog(activity, R.style.full_screen_dialog) {
    init{
        val window = this.window
        if (window != null) {
            this.setContentView(R.layout.dialog_recharge_provision)
            ButterKnife.bind(this)

            loadAgreement()
            resize()
            findViewById<Button>(R.id.agree).setOnClickListener {
                dismiss()
                trackClick("023")
                listener?.invoke(true)
            }

            findViewById<Button>(R.id.disagree).setOnClickListener {
                dismiss()
                trackClick("024")
                listener?.invoke(false)
            }
        }
    }

    /**
     * Declared after init, but the click lambdas read it only on tap, so resetting it to null here
     * does not undo a listener set later.
     */
    private var listener: ((Boolean) -> Unit)? = null

    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }


    private fun resize() {
        val display = activity.windowManager.defaultDisplay
        if (window == null) {
            return
        }
        val params = window!!.attributes
        val point = Point()
        display.getSize(point)
        // Sets the width in the window attributes to the display width in pixels.
        params.width = point.x
    }

    private fun loadAgreement() {
        val webView = findViewById<WebView>(R.id.webInfo)

        val webSetting = webView.settings
        // SINGLE_COLUMN fits the page's content to the WebView width.
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        webView.loadUrl("file:///android_asset/agreement.html")
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val offset = ev.y
        val view = findViewById<RelativeLayout>(R.id.viewGroup)

        // A touch below the bottom edge of viewGroup keeps its y, but its x is moved to 0 before
        // normal dispatch.
        if (offset > view.bottom) {
            ev.setLocation(0f, ev.y)
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun show() {
        window?.run {
            this.setWindowAnimations(R.style.dialog_anim)
            val lp = this.attributes
            // Gravity is changed on the attributes object before super.show() displays the window.
            lp.gravity = Gravity.TOP
        }
        super.show()
    }
}

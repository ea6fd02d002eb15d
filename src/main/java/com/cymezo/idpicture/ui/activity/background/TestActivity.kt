/*
 * Builds a ZoomImageView showing the launcher icon, adds it to the RelativeLayout from
 * activity_test, and wires a button so that each handled click toggles the view's focus-rectangle
 * setting.
 */
package com.cymezo.idpicture.ui.activity.background

import android.os.Bundle
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.onSingleClick
import com.cymezo.idpicture.view.ZoomImageView

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        // The view is built in code and added to the container at its wrapped size; its touch,
        // delete and add callbacks do nothing.
        val zoomTextView = ZoomImageView(this)
        zoomTextView.setImageResource(R.drawable.ic_launcher)
        zoomTextView.setZoomTextViewInterface(object : ZoomImageView.ImageActionListener {
            override fun onImageTouched(view: ZoomImageView?) {

            }

            override fun onDeleteClick(view: ZoomImageView?) {

            }

            override fun onAddClick(view: ZoomImageView?) {

            }
        })

        val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

        // The layout must hold a RelativeLayout with id rl. WRAP_CONTENT for both sides lets the
        // view take its own measured size inside the container.
        findViewById<RelativeLayout>(R.id.rl).addView(zoomTextView, params)

        val btn = findViewById<Button>(R.id.button2)

        btn.onSingleClick {
            // The negation of isDrawRectFocused() is passed back in, so successive handled clicks
            // alternate the setting between on and off.
            zoomTextView.setIsFocusableDrawRect(!zoomTextView.isDrawRectFocused())
        }
    }
}

/*
 * Tips dialog whose negative button stores false under "auto show dialog" in Prefs before
 * dismissing, while the positive button only dismisses.
 */
package com.cymezo.idpicture.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.Prefs

class SearchTipsDialog(
        val activity: Context
) : Dialog(activity, R.style.normal_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_search_tips)
        findViewById<TextView>(R.id.positive).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.negative).setOnClickListener {
            // The flag is written before dismissing, so the choice is saved even though the dialog
            // closes.
            Prefs.instance.putBoolean("auto show dialog", false)
            dismiss()
        }
    }
}

/*
 * Compound row that shows a title and an info text from an inflated layout; setTitleAndInfo fills
 * both and can lift the info line limit.
 */
package com.cymezo.idpicture.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.idpicture.R

class InvoiceDetailItem @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attr, defStyleAttr) {

    init {
        inflate(context, R.layout.invoice_detail_item_layout, this)
    }

    fun setTitleAndInfo(titleString: String, infoString: String, multipleLines: Boolean = false) {
        // Passing false leaves maxLines as it was, so a limit that was lifted once stays lifted.
        if (multipleLines) {
            findViewById<TextView>(R.id.info).apply {
                maxLines = Int.MAX_VALUE
            }
        }
        findViewById<TextView>(R.id.title).apply {
            text = titleString
        }
        findViewById<TextView>(R.id.info).apply {
            text = infoString
        }
    }
}

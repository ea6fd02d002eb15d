/*
 * Builds a payment option row from its own layout, with an icon, a name, an optional amount and a
 * selection mark. initView fills in the content, while check and uncheck only swap the mark's
 * drawable.
 */
package com.cymezo.idpicture.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.drawable
import kotlinx.android.synthetic.main.pay_choice_layout.view.*

class PayChoiceView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.pay_choice_layout, this)
    }

    fun initView(iconId: Int, nameString: String, moneyString: String?) {
        icon.setImageDrawable(context.drawable(iconId))
        text.text = nameString
        // A null or empty amount leaves the money view with whatever text the layout set.
        if (moneyString != null && moneyString.isNotEmpty()) {
            money.text = moneyString
        }
    }

    fun uncheck(){
        check.setImageDrawable(context.drawable(R.drawable.icon_pay_unselected))
    }

    fun check(){
        check.setImageDrawable(context.drawable(R.drawable.icon_pay_selected))
    }

}

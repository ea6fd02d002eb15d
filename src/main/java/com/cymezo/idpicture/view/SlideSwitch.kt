package com.cymezo.idpicture.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * An on/off switch that slides its thumb.
 */
class SlideSwitch(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {

    /** Told when the switch is turned on or off. */
    interface SlideListener {
        fun onSwitchOn()

        fun onSwitchOff()
    }

    fun setSlideListener(listener: SlideListener?) {
        setOnCheckedChangeListener { _, on -> if (on) listener?.onSwitchOn() else listener?.onSwitchOff() }
    }
}

/*
 * Builds a vertical list of three tappable text rows inside an AlertDialog. Each row's action is
 * looked up only when the row is tapped, so the setters can be called after construction or even
 * after show(). A row with no action set just closes the dialog.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cymezo.idpicture.R

/**
 * Asks how to sign in: WeChat (left), QQ (right) or Weibo (cancel). Each choice closes the dialog
 * and runs its action.
 */
class PayChoiceDialog(context: Context) : AlertDialog(context) {
    private var onLeft: (() -> Unit)? = null
    private var onRight: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    init {
        setTitle(R.string.pay_choice_title)
        val choices = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Each lambda reads its field at tap time rather than capturing the value at construction,
        // which is why later setter calls still take effect.
        for ((text, action) in listOf(
            R.string.save_photo_login_wechat to { onLeft?.invoke() },
            R.string.turing_order_login_qq to { onRight?.invoke() },
            R.string.save_photo_login_weibo to { onCancel?.invoke() }
        )) {
            choices.addView(TextView(context).apply {
                setText(text)
                setPadding(48, 36, 48, 36)
                setOnClickListener {
                    // Closing comes first, so the dialog is gone even when the action is null or
                    // fails.
                    dismiss()
                    action()
                }
            })
        }
        setView(choices)
    }

    fun setOnLeftClick(action: () -> Unit) {
        onLeft = action
    }

    fun setOnRightClick(action: () -> Unit) {
        onRight = action
    }

    fun setOnCancel(action: () -> Unit) {
        onCancel = action
    }
}

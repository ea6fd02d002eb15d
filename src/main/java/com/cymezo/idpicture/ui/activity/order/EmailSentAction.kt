/*
 * Dialog callback that shows a fixed toast message and then dismisses the given save dialog.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.ui.dialog.SaveDialog
import com.cymezo.idpicture.util.Toasts

class EmailSentAction(private val dialog: SaveDialog) : () -> Unit {
    override fun invoke() {
        Toasts.showToast("邮件已发送成功")
        dialog.dismiss()
    }
}

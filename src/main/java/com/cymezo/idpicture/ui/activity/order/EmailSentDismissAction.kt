/*
 * Shows a fixed toast saying the email was sent, then dismisses the email dialog passed in.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.ui.dialog.EmailDialog
import com.cymezo.idpicture.util.Toasts

class EmailSentDismissAction(private val dialog: EmailDialog) : () -> Unit {
    override fun invoke() {
        Toasts.show("邮件已发送成功")
        this.dialog.dismiss()
    }
}

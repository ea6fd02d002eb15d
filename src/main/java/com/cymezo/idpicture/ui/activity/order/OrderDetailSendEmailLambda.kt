/*
 * Sends the entered Email through the activity's presenter after logging event 081; the SaveDialog
 * closes only in the success callback, after a toast.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.bean.Email
import com.cymezo.idpicture.util.Analytics
import com.cymezo.idpicture.util.ToastUtil
import com.cymezo.idpicture.ui.dialog.SaveDialog

class OrderDetailSendEmailLambda(private val dialog: SaveDialog, private val activity: OrderDetailActivity) :
    Function1<Email, Unit> {
    override fun invoke(email: Email) {
        sendEmail(email)
    }

    fun sendEmail(email: Email) {

        Analytics.logEvent("081")
        // If presenter is null, the safe call skips sending entirely, so neither the toast nor the
        // dismiss happens.
        activity.presenter?.sendEmail(email, EmailSentAction(dialog))

    }

}

package com.cymezo.idpicture.util

import android.content.Context
import com.cymezo.idpicture.R
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn

/**
 * Feedback from a screen: the customer-service conversation (Qiyu), as the newer screens open it.
 */
object FeedbackHelper {

    @JvmStatic
    fun showFeedback(context: Context) {
        Unicorn.openServiceActivity(context, "客服", ConsultSource("", context.getString(R.string.app_name), ""))
    }
}

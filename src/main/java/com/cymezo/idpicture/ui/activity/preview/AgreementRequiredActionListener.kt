/*
 * Click handler that stops with a toast until the agreement is ticked, then clears the submitting
 * flag, closes any open login page and calls submitVariantOne.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View
import com.cymezo.idpicture.util.Toasts

class AgreementRequiredActionListener(private val activity: BasePreviewActivity) : (View) -> Unit {
    override fun invoke(itemView: View) {
        if (!activity.isAgreementChecked) {
            Toasts.showToast("请同意服务条款")
            return
        }
        activity.isSubmitting = false
        activity.phoneAuthHelper?.quitLoginPage()
        activity.submitVariantOne()
    }
}

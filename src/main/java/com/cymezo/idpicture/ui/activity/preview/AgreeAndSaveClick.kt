package com.cymezo.idpicture.ui.activity.preview

import android.view.View
import com.cymezo.idpicture.util.Toasts

class AgreeAndSaveClick(
    private val activity: EditSavePhotoActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.run {
            // Nothing proceeds until the agreement box is checked; otherwise only a toast is
            // shown.
            if (!agreementChecked)
                Toasts.show("请同意服务条款")
            else {
                loginPageVisible = false
                phoneNumberAuthHelper?.quitLoginPage()
                oneKeyLogin()
            }
        }
    }
}

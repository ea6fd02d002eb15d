package com.cymezo.idpicture.ui.activity.main

import android.view.View

import com.cymezo.idpicture.util.Toasts

class ConsentGateQqLogin(
    private val fragment: ActivityFragment
) {
    fun onClick(it: View) {
        // Login only goes on once the terms have been accepted
        if (isPhoneCheck(fragment)) {
            // The one-login flag is cleared and the auth page closed before QQ login starts.
            setOneLogin(fragment, false)
            // Skipped when no auth helper is available.
            getPhoneNumberAuthHelper(fragment)?.quitLoginPage()
            startQqLogin(fragment)
        } else {
            Toasts.show("请同意服务条款")
        }
    }
}

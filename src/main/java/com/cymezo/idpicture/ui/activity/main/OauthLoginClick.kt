/*
 * Click handler that leaves the one-click login flow and opens the OAuth login screen.
 */
package com.cymezo.idpicture.ui.activity.main

import android.content.Intent
import android.view.View

import com.cymezo.idpicture.ui.activity.loginphone.OauthActivity

class OauthLoginClick(
    private val fragment: ActivityFragment
) {
    fun onClick(it: View) {
        // Clears the login flags and closes any open login page before the new screen is launched.
        setOneLogin(fragment, false)
        getPhoneNumberAuthHelper(fragment)?.quitLoginPage()
        setPhoneCheck(fragment, false)
        getActivity(fragment).launch(
            Intent(getActivity(fragment), OauthActivity::class.java),
        )
    }
}

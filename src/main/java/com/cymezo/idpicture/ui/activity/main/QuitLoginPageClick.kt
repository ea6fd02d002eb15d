/*
 * Click handler that clears the phone check and one-click flags, then closes any open login page.
 */
package com.cymezo.idpicture.ui.activity.main

import android.view.View

class QuitLoginPageClick(
    private val fragment: ActivityFragment
) {
    fun onClick(it: View) {
        setPhoneCheck(fragment, false)
        setOneLogin(fragment, false)
        getPhoneNumberAuthHelper(fragment)?.quitLoginPage()
    }
}

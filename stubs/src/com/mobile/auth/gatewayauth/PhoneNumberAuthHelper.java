/*
 * Stand-in for the one-tap phone login SDK (com.mobile.auth.gatewayauth): not served by any
 * registry; only the members the app calls. No login page of its own is ever open here, so
 * closing it does nothing.
 */
package com.mobile.auth.gatewayauth;

public class PhoneNumberAuthHelper {

    public void quitLoginPage() {
    }
}

/*
 * Stand-in for the one-tap phone sign-in SDK (com.mobile.auth.gatewayauth, not served by any
 * registry): it can't reach an operator, so every request for a sign-in token answers "cancelled"
 * through the listener and no sign-in page is ever shown. Only the members the app calls.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
    /** The answer every token request gets. */
    public static final String CODE_CANCELLED = "700000";

    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    /** Would show the sign-in page; here it answers "cancelled". */
    public void getLoginToken(Context context, int timeout) {
        if (listener != null) listener.onTokenFailed("{\"code\":\"" + CODE_CANCELLED + "\",\"msg\":\"cancelled\"}");
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** Closes the sign-in page, which the stand-in never shows. */
    public void quitLoginPage() {
    }
}

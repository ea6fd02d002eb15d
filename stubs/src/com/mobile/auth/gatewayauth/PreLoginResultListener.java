/*
 * Stand-in for the one-tap phone sign-in SDK's pre-login listener (com.mobile.auth.gatewayauth,
 * not served by any registry): the outcome of fetching the number ahead of a sign-in. Nothing
 * here fetches one, so no listener is ever called.
 */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String error);
}

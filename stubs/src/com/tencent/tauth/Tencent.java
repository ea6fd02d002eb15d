/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth): not served by any registry; only the
 * members the app calls. There is no QQ app to sign in with: no session is ever valid and a login
 * always ends as cancelled.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    /** Sign-in is not available here, so the listener is told the user cancelled. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return 0;
    }

    /** No QQ sign-in screen is ever started here, so no result is ever QQ's to handle. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}

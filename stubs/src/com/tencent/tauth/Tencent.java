/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth): not served by any registry; only the
 * members the app calls. There is no QQ app to sign in or share with: no session is ever valid, and
 * a login or a share always ends as cancelled; only an answer that QQ hands back to the host
 * activity is read.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final String KEY_RESPONSE = "key_response";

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

    /** Publishing to QQ's space needs the QQ app, which is not here: the listener is told the user cancelled. */
    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Hands a result that QQ returned to the host activity on to the listener of the request it
     * answers: every request here was answered at once, so none is waiting and it is not QQ's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Reads QQ's answer to a login from the result it returns to the host activity (request code
     * REQUEST_LOGIN, the response JSON under KEY_RESPONSE); any other result is not QQ's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) return false;
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), response));
        }
        return true;
    }
}

/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi): not served by any registry; only the
 * members the app calls.
 * There is no bank app to pay with: every request and every
 * returning intent is answered with a response that is not paid (CMBResponse.NOT_PAID).
 */
package cmbapi;

import android.app.Activity;
import android.content.Intent;

public class CMBApi {
    private final Activity activity;

    CMBApi(Activity activity) {
        this.activity = activity;
    }

    /** Payment is not available here; the activity the API was made for, if it handles results, is told so. */
    public void sendReq(CMBRequest request) {
        if (activity instanceof CMBEventHandler) {
            ((CMBEventHandler) activity).onResp(CMBResponse.notPaid());
        }
    }

    /** An intent never carries a bank result here, so the handler is told the order is not paid. */
    public void handleIntent(Intent intent, CMBEventHandler handler) {
        if (handler != null) {
            handler.onResp(CMBResponse.notPaid());
        }
    }
}

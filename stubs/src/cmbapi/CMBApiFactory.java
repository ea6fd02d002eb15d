/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi): not served by any registry; only the
 * members the app calls.
 */
package cmbapi;

import android.app.Activity;

public final class CMBApiFactory {
    private CMBApiFactory() {
    }

    public static CMBApi createCMBAPI(Activity activity, String appId) {
        return new CMBApi(activity);
    }
}

/*
 * Stand-in for Umeng's old update SDK (com.umeng.update): not served by any registry; only the
 * members the app calls. There is no update service here: every check answers "no update".
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Checks at once, whatever the network: the answer is always that there is no update. */
    public static void forceUpdate(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(UpdateStatus.No, null);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}

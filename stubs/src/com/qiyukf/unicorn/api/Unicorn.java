/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn): not served by any registry;
 * only the members the app calls. No service connection is made: init keeps nothing and opening
 * the service screen shows nothing.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

public final class Unicorn {
    private Unicorn() {
    }

    /** Accepts the options; there is no service to connect to, so it reports false. */
    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        return false;
    }

    /** There is no service screen to open, so nothing is shown. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}

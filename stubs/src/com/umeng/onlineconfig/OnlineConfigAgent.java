/*
 * Stand-in for Umeng online config (com.umeng.onlineconfig): not served by any registry; only the
 * members the app calls. Nothing is fetched, so every key reads as empty.
 */
package com.umeng.onlineconfig;

import android.content.Context;

public final class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    private OnlineConfigAgent() {
    }

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    /** There is no config server, so nothing is updated. */
    public void updateOnlineConfig(Context context) {
    }

    /** No value is ever stored, so every key answers the empty string. */
    public String getConfigParams(Context context, String key) {
        return "";
    }
}

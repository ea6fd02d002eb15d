package com.cymezo.idpicture.ui.activity;

import com.cymezo.idpicture.util.Prefs;

/**
 * Token dialog of AboutActivity: drops the stored token, so the next start registers again.
 */
final class RestoreClickListener implements Runnable {

    static final RestoreClickListener INSTANCE = new RestoreClickListener();

    private RestoreClickListener() {
    }

    @Override
    public void run() {
        Prefs.INSTANCE.clearToken();
        Prefs.INSTANCE.putBoolean("custom_token", false);
    }
}

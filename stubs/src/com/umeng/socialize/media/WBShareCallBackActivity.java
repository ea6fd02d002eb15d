/*
 * Stand-in for Umeng Share's Weibo share callback screen (com.umeng.socialize.media): not served by
 * any registry; only what the app uses. Weibo starts it with the result of a share; there is no
 * Weibo here, so it hands on nothing and closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

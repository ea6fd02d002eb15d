package com.cymezo.idpicture.util;

import android.content.Context;

import com.cymezo.idpicture.App;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Helpers of the older camera screen: Umeng page sessions, the app's file paths and dp sizes.
 */
public final class BitmapCodec {

    private BitmapCodec() {
    }

    /** Starts the Umeng session of the screen. */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /** Ends the Umeng session of the screen. */
    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /** A file of the given name in the app's cache directory (a working copy, not for the user). */
    public static String getFilePath(String name) {
        return new File(App.getInstance().getCacheDir(), name).getAbsolutePath();
    }

    public static int dp2px(float dp) {
        return AppUtils.INSTANCE.dpToPx(dp);
    }
}

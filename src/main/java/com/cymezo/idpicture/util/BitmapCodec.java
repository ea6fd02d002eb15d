package com.cymezo.idpicture.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.cymezo.idpicture.App;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Helpers of the older camera and edit screens: Umeng page sessions, the app's file paths, dp
 * sizes, and photos kept as base64 text in the cache files the print order reads.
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

    /** A JPEG of the bitmap at the quality (0 to 100), as base64 text. */
    public static String toBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** Writes the text to the cache file of that name (the one CacheUtils.readString reads). */
    public static void saveString(Context context, String text, String name) {
        FileHelper.INSTANCE.writeStringToFile(context, text, name);
    }
}

/*
 * Stand-in for ImageSelector's VersionUtils (com.donkingliang.imageselector): not served by any
 * registry; only the members the app calls.
 */
package com.donkingliang.imageselector.utils;

import android.os.Build;

public final class VersionUtils {
    private VersionUtils() {
    }

    /** Android 10 and later: photos go through MediaStore. */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Android 7 and later: files are shared through a FileProvider. */
    public static boolean isAndroidN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}

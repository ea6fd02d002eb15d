package com.cymezo.idpicture.util;

/**
 * Guards buttons against double taps.
 */
public final class ClickUtils {

    private static final long MIN_INTERVAL_MS = 500;

    private static long lastClickTime;

    private ClickUtils() {
    }

    /** True when the previous click was less than MIN_INTERVAL_MS ago; each call counts as a click. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}

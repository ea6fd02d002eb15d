package com.cymezo.idpicture.util;

import java.util.Map;

/**
 * What the app keeps in memory while it runs, so screens need not fetch it again.
 */
public final class AppCache {

    /** The provinces with pickup stations: province name to (city name to division code). */
    public static Map<String, Map<String, String>> provinceCities;

    private AppCache() {
    }
}

/*
 * Holds the build's fixed settings as compile-time constants: a debug switch, build type and
 * flavor, build and application identifiers, version name and code, and two service base URLs.
 */
package com.cymezo.idpicture;

/**
 * Build-time constants of the application.
 */
public final class AppConfig {
    /**
     * Static final constants of primitive or String type are inlined into the code that reads
     * them, so a changed value takes effect only where that code is recompiled.
     */
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_TIME = "2019-12-10T00:57Z";
    public static final String FLAVOR = "camcap";
    public static final String BUILD_ID = "31eabc03";
    public static final String APPLICATION_ID = "com.cymezo.idpicture";
    public static final String VERSION_NAME = "4.0.5";
    public static final String BASE_URL = "https://photo-service.example/ipd/";
    public static final int VERSION_CODE = 4000500;
    public static final String API_URL = "https://api.photo-service.example/v1/";
}

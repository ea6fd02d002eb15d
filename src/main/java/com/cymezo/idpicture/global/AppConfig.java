package com.cymezo.idpicture.global;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Settings of the oldest photo screen (CreateImagesActivity): where its photos are saved, how long
 * printing waits for the save, the print service's success state, and the thumbnails it hands to
 * the photo size list while that list is built.
 */
public class AppConfig {
    /** The folder finished photos are saved to (the app's, as the newer screens save them). */
    public static String saveDir = com.cymezo.idpicture.config.AppConfig.SAVE_ALL_SIZE_PIC_PATH;

    /** Milliseconds printing waits for the photos to be saved. */
    public static long saveTimeout = 10000;

    /** The state the print service answers for photos it took. */
    public static final String TUTU_SUCCESS = "success";

    public static ArrayList<Bitmap> thumbnails = new ArrayList<>();
}

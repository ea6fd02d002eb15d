/*
 * Stand-in for ImageSelector's ImageUtil (com.donkingliang.imageselector): not served by any
 * registry; only the members the app calls.
 */
package com.donkingliang.imageselector.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public final class ImageUtil {
    private ImageUtil() {
    }

    /**
     * Makes a photo the camera just took show in the gallery: a MediaStore entry gets its date
     * taken, a file is handed to the media scanner.
     */
    public static void savePicture(Context context, Uri uri, long takeTime) {
        if (uri == null) return;
        if ("content".equals(uri.getScheme())) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, takeTime);
            context.getContentResolver().update(uri, values, null, null);
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }
}

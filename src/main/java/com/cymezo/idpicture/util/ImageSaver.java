package com.cymezo.idpicture.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the oldest photo screen's photos as files in a folder.
 */
public final class ImageSaver {

    private ImageSaver() {
    }

    /**
     * Writes the bitmap as dir/name at full quality; a non-empty summary (the spec's file size
     * requirement) goes into a JPEG's description. The file's path, or null when it can't be
     * written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir, String name,
                                    Bitmap.CompressFormat format, String summary) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Logger.logError(e);
            return null;
        }
        if (summary != null && !summary.isEmpty() && format == Bitmap.CompressFormat.JPEG) {
            try {
                ExifInterface exif = new ExifInterface(file.getPath());
                exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, summary);
                exif.saveAttributes();
            } catch (IOException e) {
                Logger.logError(e);
            }
        }
        return file.getPath();
    }
}

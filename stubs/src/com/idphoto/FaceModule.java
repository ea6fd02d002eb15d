/*
 * Stand-in for the app's native face library (com.idphoto, libLQ): not served by any registry;
 * only the members the app calls. There is no face detector here: a bitmap with content counts as
 * one face, and one of a single flat colour as none. Of the environment checks only the light is
 * measured (how dark the photo is, how much its left and right halves differ); pose, eyes and
 * shoulders report no problem.
 */
package com.idphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class FaceModule {
    /** Number of environment values ImageProcess.checkResult reads, in its order. */
    private static final int ENVIRONMENT_VALUES = 7;
    /** Places of the light values in that order: too dark, uneven. */
    private static final int DARK = 4;
    private static final int UNEVEN = 5;

    private long nextHandle = 1;
    private final int[] environment = new int[ENVIRONMENT_VALUES];

    public long LQ_Init(Context context) {
        return nextHandle++;
    }

    public void LQ_Uninit(long handle) {
    }

    /** 1 for a bitmap with content, 0 for a missing, recycled, empty or one-colour one. */
    public int LQ_GetFaceNumber(long handle, Bitmap bitmap) {
        java.util.Arrays.fill(environment, 0);
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return 0;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        long left = 0, right = 0;
        boolean flat = true;
        for (int i = 0; i < pixels.length; i++) {
            flat &= pixels[i] == pixels[0];
            int p = pixels[i];
            int luma = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            if (i % w < w / 2) left += luma; else right += luma;
        }
        if (flat) return 0;
        long leftCount = (long) (w / 2) * h, rightCount = (long) (w - w / 2) * h;
        double mean = (double) (left + right) / pixels.length;
        environment[DARK] = (int) Math.round(100 - mean * 100 / 255);
        if (leftCount > 0) {
            environment[UNEVEN] = (int) Math.round(Math.abs((double) left / leftCount - (double) right / rightCount) * 100 / 255);
        }
        return 1;
    }

    /**
     * The rects of the two faces of the last photo counted (left, top, right, bottom of the first,
     * then of the second): this stand-in never finds two faces, so all are 0.
     */
    public int[] LQ_GetFaceRectMrg(long handle) {
        return new int[8];
    }

    /** The values of the last photo counted, in ImageProcess.checkResult's order (0 is no problem). */
    public int[] LQ_GetEnvironment(long handle) {
        return environment.clone();
    }
}

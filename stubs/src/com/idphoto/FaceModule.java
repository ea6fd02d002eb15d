/*
 * Stand-in for the app's native face library (com.idphoto, libLQ): not served by any registry;
 * only the members the app calls. There is no face detector here: a bitmap with pixels counts as
 * one face, and the environment checks report no problem.
 */
package com.idphoto;

import android.content.Context;
import android.graphics.Bitmap;

public class FaceModule {
    /** Number of environment values ImageProcess.checkResult reads, in its order. */
    private static final int ENVIRONMENT_VALUES = 7;

    private long nextHandle = 1;

    public long LQ_Init(Context context) {
        return nextHandle++;
    }

    public void LQ_Uninit(long handle) {
    }

    /** 1 for a bitmap that has pixels, 0 for a missing, recycled or empty one. */
    public int LQ_GetFaceNumber(long handle, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return 0;
        }
        return 1;
    }

    /** Pose, eyes, shoulders and light cannot be measured here, so every value is 0 (no problem). */
    public int[] LQ_GetEnvironment(long handle) {
        return new int[ENVIRONMENT_VALUES];
    }
}

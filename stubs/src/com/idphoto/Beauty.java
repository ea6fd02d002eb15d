/*
 * Stand-in for the app's native beauty library (com.idphoto, libLQ): not served by any registry;
 * only the members the app calls. It cannot retouch: FaceBeauty leaves the colour and alpha
 * buffers as they are, so the result is the photo unchanged.
 */
package com.idphoto;

public class Beauty {
    /** Version of this stand-in; the server's beauty.version must equal it for local beauty to stay on. */
    private static final int VERSION = 1;

    public static final Beauty INSTANCE = new Beauty();

    public static int BeautyVersion() {
        return VERSION;
    }

    /** Beautifies bitmap at the levels with the face info of its photo: as FaceBeauty, it comes back unchanged. */
    public android.graphics.Bitmap beauty(FairLevel level, byte[] faceInfo, android.graphics.Bitmap bitmap) {
        return bitmap;
    }

    public void FaceBeauty(int width, int height, double leftEyeLarge, double rightEyeLarge,
                           double mouthLarge, double skinLight, double skinSoft, double colourEye,
                           double faceLift, byte[] decoded, byte[] alpha, byte[] rgb) {
    }
}

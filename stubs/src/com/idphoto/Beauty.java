/*
 * Stand-in for the app's native beauty library (com.idphoto, libLQ): not served by any registry;
 * only the members the app calls. Of the options only skin whitening is done, as the server's
 * stand-in does it: the person's skin-toned pixels (red over green over blue) move skinLight/20 of
 * the way to white. Person and skin are read from the beauty original (FaceBeauty: the server's
 * cut-out, a PNG) or from the photo itself (beauty): the person is where it is not transparent.
 * The other options leave the photo as it is.
 */
package com.idphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

public class Beauty {
    /** Version of this stand-in; the server's beauty.version must equal it for local beauty to stay on. */
    private static final int VERSION = 1;

    public static final Beauty INSTANCE = new Beauty();

    public static int BeautyVersion() {
        return VERSION;
    }

    /** Beautifies bitmap at the levels with the face info of its photo; answers a new bitmap. */
    public android.graphics.Bitmap beauty(FairLevel level, byte[] faceInfo, android.graphics.Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgb = new byte[width * height * 3];
        for (int i = 0; i < pixels.length; i++) {
            rgb[i * 3] = (byte) Color.red(pixels[i]);
            rgb[i * 3 + 1] = (byte) Color.green(pixels[i]);
            rgb[i * 3 + 2] = (byte) Color.blue(pixels[i]);
        }
        whiten(pixels, level.skinWhite, rgb);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.argb(Color.alpha(pixels[i]), rgb[i * 3] & 0xFF, rgb[i * 3 + 1] & 0xFF, rgb[i * 3 + 2] & 0xFF);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Beautifies in place the photo in rgb (three colour bytes a pixel, width × height), with alpha
     * its alpha bytes and decoded the beauty original.
     */
    public void FaceBeauty(int width, int height, double leftEyeLarge, double rightEyeLarge,
                           double mouthLarge, double skinLight, double skinSoft, double colourEye,
                           double faceLift, byte[] decoded, byte[] alpha, byte[] rgb) {
        Bitmap original = decoded == null ? null : BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        if (skinLight <= 0 || original == null) return;
        int[] person = new int[width * height];
        Bitmap.createScaledBitmap(original, width, height, false).getPixels(person, 0, width, 0, 0, width, height);
        whiten(person, skinLight, rgb);
    }

    /** Moves the colours in rgb of the person's skin-toned pixels skinLight/20 of the way to white. */
    private static void whiten(int[] person, double skinLight, byte[] rgb) {
        for (int i = 0; i < person.length; i++) {
            int p = person[i];
            if (Color.alpha(p) == 0 || !(Color.red(p) > Color.green(p) && Color.green(p) > Color.blue(p))) continue;
            // The same step for every channel, whatever their order in rgb.
            for (int c = i * 3; c < i * 3 + 3; c++) {
                int v = rgb[c] & 0xFF;
                rgb[c] = (byte) (v + (int) ((255 - v) * skinLight / 20));
            }
        }
    }
}

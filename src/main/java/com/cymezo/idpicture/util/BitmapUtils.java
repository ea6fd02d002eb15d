package com.cymezo.idpicture.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;

import com.cymezo.idpicture.bean.photo.Backdrop;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files, and the bitmaps of the older edit chain: masks, backdrops and the
 * photo on its backdrop.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Saves the bitmap as a JPEG at full quality. A failure is logged and leaves no usable file,
     * which the caller checks for.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Logger.logError(e);
        }
    }

    /** Saves the bitmap under name in the app's cache folder (FileHelper's), at full quality. */
    public static void saveBitmap(Context context, Bitmap bitmap, String name, Bitmap.CompressFormat format) {
        try (FileOutputStream out = new FileOutputStream(FileHelper.INSTANCE.getCacheFile(context, name))) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Logger.logError(e);
        }
    }

    public static void saveToFile(Context context, Bitmap bitmap, String name, Bitmap.CompressFormat format) {
        saveBitmap(context, bitmap, name, format);
    }

    /** A bitmap of its own, to draw on, made from the mask data. */
    public static Bitmap toBitmap(Bitmap data) {
        return data.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap copyBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Transparent all over. */
    public static Bitmap createBlankBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** The backdrop's vertical gradient, top to bottom (one colour when both are the same). */
    public static GradientDrawable createBackdropDrawable(Backdrop backdrop) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{backdrop.getStartColor(), backdrop.getEndColor()});
    }

    /**
     * The face with the backdrop colours where the person is not, by the person's mask as the
     * background screen left it (PhotoRater's mask data), else the cut-out's own outline.
     */
    public static Bitmap compose(Bitmap face, Bitmap backdrop, Backdrop bd) {
        Bitmap out = Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        GradientDrawable drawable = createBackdropDrawable(bd);
        drawable.setBounds(0, 0, out.getWidth(), out.getHeight());
        drawable.draw(canvas);
        Bitmap person = PhotoRater.INSTANCE.getMaskData() != null
                ? PhotoRater.INSTANCE.getMaskData() : PhotoRater.INSTANCE.getOriginalBitmap();
        Bitmap cut = Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cutCanvas = new Canvas(cut);
        cutCanvas.drawBitmap(face, 0, 0, null);
        if (person != null) {
            Paint in = new Paint();
            in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            cutCanvas.drawBitmap(Bitmap.createScaledBitmap(person, face.getWidth(), face.getHeight(), true), 0, 0, in);
        }
        canvas.drawBitmap(cut, 0, 0, null);
        return out;
    }

    /** Readies a finished photo for saving: it is opaque, so it is stored without alpha. */
    public static void processBitmap(Bitmap bitmap) {
        bitmap.setHasAlpha(false);
    }
}

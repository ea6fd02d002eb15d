package com.cymezo.idpicture.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.cymezo.idpicture.util.PhotoRater;
import com.cymezo.idpicture.util.PhotoRenderer;

/**
 * The photo of the oldest photo screen (CreateImagesActivity): the cut-out person the camera and
 * cut path made (PhotoRenderer), with its mask (the one the older background screen refined, else
 * the cut-out's outline), put on white, red or blue and cut to the print templates.
 */
public class ImageProcessor {
    /**
     * Width and height in pixels of the templates: 0 to 3 are the previews' (一寸, 二寸, 小一寸, and
     * 身份证, which is on white only), 4 小二寸, 5 to 7 the sizes photos are saved at.
     */
    private static final int[][] TEMPLATES = {{295, 413}, {413, 579}, {260, 378}, {358, 441}, {413, 531},
            {130, 160}, {90, 120}, {400, 600}};

    /** The backdrops by code: 1 white, 2 red, 3 blue (and any other code). */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int RED = 0xFFD9001B;
    private static final int BLUE = 0xFF438EDB;

    /** The ten previews, in CreateImagesActivity.buildPrintBitmap's order. */
    public static final String[] previewTitles = {
            "小一寸（蓝底）", "二寸（蓝底）", "一寸（蓝底）",
            "身份证（白底）", "小一寸（白底）", "二寸（白底）", "一寸（白底）",
            "小一寸（红底）", "二寸（红底）", "一寸（红底）"};

    private static final ImageProcessor INSTANCE = new ImageProcessor();

    public static ImageProcessor getInstance() {
        return INSTANCE;
    }

    /** The cut-out person; a placeholder pixel before any photo was cut. */
    public Bitmap getOriginalBitmap() {
        Bitmap person = PhotoRenderer.INSTANCE.getOriginBack();
        return person != null ? person : PhotoRater.defaultBitmap();
    }

    public Bitmap getMask() {
        Bitmap mask = PhotoRater.INSTANCE.getMaskData();
        return mask != null ? mask : PhotoRater.INSTANCE.createMask(getOriginalBitmap());
    }

    /** Where each template is cut from the photo: the largest rect of its proportions, centred. */
    public Rect[] getLargeRects() {
        Bitmap photo = getOriginalBitmap();
        int w = photo.getWidth();
        int h = photo.getHeight();
        Rect[] rects = new Rect[TEMPLATES.length];
        for (int i = 0; i < TEMPLATES.length; i++) {
            int cw = Math.min(w, Math.max(1, h * TEMPLATES[i][0] / TEMPLATES[i][1]));
            int ch = Math.min(h, Math.max(1, cw * TEMPLATES[i][1] / TEMPLATES[i][0]));
            int left = (w - cw) / 2;
            int top = (h - ch) / 2;
            rects[i] = new Rect(left, top, left + cw, top + ch);
        }
        return rects;
    }

    /** The width and height of the standard (一寸) cut. */
    public int[] getStandardSize() {
        Rect standard = getLargeRects()[0];
        return new int[]{standard.width(), standard.height()};
    }

    /** Where the standard cut is in the photo. */
    public Rect getLeftTopPoint() {
        return getLargeRects()[0];
    }

    /** The photo on blue, cut and sized as 一寸: saved when the chosen province has no spec. */
    public Bitmap getBitmap001() {
        return scaleToTemplate(0, cropBitmap(replaceBackground(getMask(), getOriginalBitmap(), 3), getLargeRects()[0]));
    }

    public static Bitmap scaleToTemplate(int template, Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, TEMPLATES[template][0], TEMPLATES[template][1], true);
    }

    public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /** The person (the photo where the mask is) on the backdrop of the code. */
    public static Bitmap replaceBackground(Bitmap mask, Bitmap photo, int code) {
        Bitmap person = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(person);
        canvas.drawBitmap(photo, 0, 0, null);
        Paint in = new Paint();
        in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(Bitmap.createScaledBitmap(mask, photo.getWidth(), photo.getHeight(), true), 0, 0, in);

        Bitmap out = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas back = new Canvas(out);
        back.drawColor(code == 1 ? WHITE : code == 2 ? RED : BLUE);
        back.drawBitmap(person, 0, 0, null);
        return out;
    }
}

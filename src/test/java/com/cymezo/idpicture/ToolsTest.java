/*
 * Robolectric tests for the crop screens and the picture dialogs, and the helpers the other tool
 * tests share. The helpers cover synthetic photos and JPEG files, debounced taps, touch drags, and
 * signing in against the test backend. Crop screens are set up through the EditNewImage and
 * EditImages singletons before launch, and their output is read back from the same singletons. In
 * the synthetic photo every pixel's colour is a function of its position, so a crop's origin can
 * be checked from one pixel.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.ui.activity.edit.ImageModeCropActivity;
import com.cymezo.idpicture.ui.activity.edit.ModeCropActivity;
import com.cymezo.idpicture.ui.activity.preview.BannerViewHolder;
import com.cymezo.idpicture.ui.dialog.ImgModeScaleDialog;
import com.cymezo.idpicture.ui.dialog.ImgScaleDialog;
import com.cymezo.idpicture.util.EditImages;
import com.cymezo.idpicture.util.EditNewImage;
import com.cymezo.idpicture.view.CropView;
import com.youth.banner.Banner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The photo tools that nothing in the home path starts: the crop screens and their image dialog.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest extends AppTest {

    /** A photo with content: every pixel's colour tells its place. */
    static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Channels wrap at 256, so for example pixel (149, 159) is rgb(149, 159, 308 % 256
                // = 52).
                bitmap.setPixel(x, y, Color.rgb(x % 256, y % 256, (x + y) % 256));
            }
        }
        return bitmap;
    }

    @Test
    public void modeCropHandsBackThePartOfThePhotoUnderTheFrame() {
        // The frame screen cuts from this 400 x 300 bitmap; the small content bitmap is only set
        // so the screen has one.
        EditNewImage.INSTANCE.setBitmap(photo(400, 300));
        EditNewImage.INSTANCE.setContentBitmap(photo(40, 30));
        EditNewImage.INSTANCE.setCroppedImage(null);
        ModeCropActivity crop = Robolectric.buildActivity(ModeCropActivity.class, new Intent(context, ModeCropActivity.class)
                .putExtra("left", 50).putExtra("top", 40).putExtra("width", 100).putExtra("height", 120)).setup().get();

        click(crop.findViewById(R.id.confirm));

        Bitmap cropped = EditNewImage.INSTANCE.getCroppedImage();
        assertNotNull(cropped);
        assertEquals(100, cropped.getWidth());
        assertEquals(120, cropped.getHeight());
        // The cut starts at left 50 and top 40, so its first pixel is the source's (50, 40):
        // rgb(50, 40, 50 + 40 = 90).
        assertEquals(Color.rgb(50, 40, 90), cropped.getPixel(0, 0));
        // The last pixel sits at 50 + 99 = 149 and 40 + 119 = 159, so its blue is 308 % 256 = 52.
        assertEquals(Color.rgb(149, 159, 52), cropped.getPixel(99, 119));
        assertTrue(crop.isFinishing());
    }

    @Test
    public void imageModeCropCutsThePhotoToTheSizeAfterTheFrameIsDragged() {
        EditImages.INSTANCE.setCropWidth(100);
        EditImages.INSTANCE.setCropHeight(200);
        EditImages.INSTANCE.setOriginalImage(photo(400, 200));
        EditImages.INSTANCE.setCroppedImage(null);
        ImageModeCropActivity crop = Robolectric.buildActivity(ImageModeCropActivity.class).setup().get();
        CropView frame = crop.findViewById(R.id.cropView);
        // A layout by hand gives the view its 400 x 200 bounds, matching the photo, so touch
        // points map one to one onto image pixels.
        frame.layout(0, 0, 400, 200);
        // The frame starts in the middle (x 150..250) and is dragged 100 px to the left.
        drag(frame, 300, 100, 200, 100);

        click(crop.findViewById(R.id.confirm));

        Bitmap cropped = EditImages.INSTANCE.getCroppedImage();
        assertEquals(100, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // After the drag the frame's left edge is at 50, so the first pixel is the source's (50,
        // 0): rgb(50, 0, 50).
        assertEquals(Color.rgb(50, 0, 50), cropped.getPixel(0, 0));
        // 100 is this screen's result code after confirm, and the crop tool in ToolsHubTest waits
        // for it.
        assertEquals(100, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void imageModeCropWithoutASizeOrPhotoClosesAtOnceWithItsResult() {
        // A 1 x 1 crop size counts as no size: the screen finishes during setup and still reports
        // result 100.
        EditImages.INSTANCE.setCropWidth(1);
        EditImages.INSTANCE.setCropHeight(1);
        EditImages.INSTANCE.setOriginalImage(photo(20, 20));
        EditImages.INSTANCE.setCroppedImage(null);
        Activity noSize = Robolectric.buildActivity(ImageModeCropActivity.class).setup().get();
        assertTrue(noSize.isFinishing());
        assertEquals(100, shadowOf(noSize).getResultCode());

        EditImages.INSTANCE.setCropWidth(10);
        EditImages.INSTANCE.setCropHeight(10);
        EditImages.INSTANCE.setOriginalImage(null);
        Activity noPhoto = Robolectric.buildActivity(ImageModeCropActivity.class).setup().get();
        assertTrue(noPhoto.isFinishing());
        // Without a photo the screen also finishes, and no cropped image is produced.
        assertNull(EditImages.INSTANCE.getCroppedImage());
    }

    @Test
    public void imageDialogOpensOnTheChosenPageAndATapAroundTheImageClosesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is the page to open on, so the second bitmap must be the one showing.
        ImgScaleDialog dialog = new ImgScaleDialog(host, photo(60, 80), photo(80, 60), 1);
        dialog.show();
        Banner<?, ?> banner = dialog.findViewById(R.id.banner);
        banner.isAutoLoop(false).stop(); // held still, as below
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, banner.getAdapter().getRealPosition(banner.getCurrentItem()));
        // The chosen page's dot (view2) is drawn wider than the other one.
        assertTrue(dialog.findViewById(R.id.view2).getLayoutParams().width > dialog.findViewById(R.id.view1).getLayoutParams().width);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linContainer).getVisibility());

        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(banner.getCurrentItem());
        // A tap on the image itself must leave the dialog attached; only a tap on the page around
        // it closes the dialog.
        click(((BannerViewHolder) page).getImageView());
        assertNotNull("a tap on the image keeps it", dialog.getParent());
        click(((BannerViewHolder) page).getRoot());
        assertNull(dialog.getParent());
    }

    @Test
    public void avatarDialogHasADotAPageAndTheChosenOneWide() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.List<String> urls = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) urls.add(android.net.Uri.fromFile(photoFile(context, "page" + i, 60, 80)).toString());
        ImgModeScaleDialog dialog = new ImgModeScaleDialog(host, urls, 2);
        dialog.show();
        // The banner turns its pages by itself too: held still, so only the test moves it (a turn
        // otherwise moves it on to the next page now and then).
        Banner<?, ?> banner = dialog.findViewById(R.id.banner);
        banner.isAutoLoop(false).stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, banner.getAdapter().getRealPosition(banner.getCurrentItem()));
        android.view.ViewGroup dots = dialog.findViewById(R.id.linContainer);
        // The chosen dot is 16 dp wide; other dots are narrower.
        int wide = com.qmuiteam.qmui.util.QMUIDisplayHelper.dpToPx(16);
        // The layout's two dots are hidden; one dot follows for each page.
        assertEquals(5, dots.getChildCount());
        assertEquals(wide, dots.getChildAt(4).getLayoutParams().width);
        assertTrue(dots.getChildAt(2).getLayoutParams().width < wide);

        // In the banner's looping adapter item 1 is real page 0, whose dot is child 2.
        banner.setCurrentItem(1, true); // scrolled to the first page
        // Two seconds of main looper time let the smooth scroll finish and the dots update.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(wide, dots.getChildAt(2).getLayoutParams().width);
        assertTrue(dots.getChildAt(4).getLayoutParams().width < wide);
        click(dialog.findViewById(R.id.root));
        assertNull(dialog.getParent());
    }

    /** A tap a second after the last one (the app's click listeners drop taps closer together). */
    static void click(View view) {
        // Advancing the clock by a second first puts the tap past the debounce window of the
        // previous one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // performClick returns false when the view has no click listener, so a tap on an unwired
        // view fails here.
        assertTrue(view.performClick());
        // Work the click posts to the main thread runs before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request to the backend replacement as the app's current user; the answer's body. */
    static String call(String method, String path, String json) throws Exception {
        // Joins the shared base address with the path and returns the raw response body.
        return PreviewPayTest.http(method, base + path, json);
    }

    /** A new user of the app (its own token), with the storage and camera permissions granted. */
    static void signIn(String installId) throws Exception {
        // The old token is cleared before the token request, and the answer's "token" field is
        // then stored for every later request.
        com.cymezo.idpicture.util.Prefs.INSTANCE.setToken("");
        String token = com.google.gson.JsonParser.parseString(call("POST", "tokens", "{\"install_id\":\"" + installId + "\"}"))
                .getAsJsonObject().get("token").getAsString();
        com.cymezo.idpicture.util.Prefs.INSTANCE.setToken(token);
        // The storage and camera grants let the tools open the picker and save files without a
        // permission prompt.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    /** A photo file with content, width x height. */
    static java.io.File photoFile(android.content.Context context, String name, int width, int height) throws Exception {
        // A file of the same name in the cache directory is overwritten, so reusing a name
        // replaces the earlier photo.
        java.io.File file = new java.io.File(context.getCacheDir(), name + ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, so tests that use these files check sizes and paths,
            // not exact pixel colours.
            photo(width, height).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // A single move between down and up, 10 ms apart each, makes the view see one jump from
        // the start to the end point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}

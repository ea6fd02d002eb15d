package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.ui.activity.edit.PictureEditActivity;
import com.cymezo.idpicture.ui.activity.spec.SpecDetailActivity;
import com.cymezo.idpicture.ui.activity.take_photo.TakePhotoActivity;
import com.cymezo.idpicture.util.Prefs;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * From the spec's detail screen: the photo from the in-app camera, the system camera
 * or the album is checked (face, light), cut by the server and rendered to the spec on the edit
 * screen; a photo smaller than the spec and one the checks refuse end in their dialogs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoTest.FrameCamera.class)
public class PhotoTest extends AppTest {

    /**
     * Skin colour drawn for the face and neck in portrait(); assertRendered looks for it in the
     * middle of the result.
     */
    static final int SKIN = 0xFFE8C0A0;
    /**
     * Suit colour drawn at the foot of portrait(); the rendered photo's bottom row must still show
     * it.
     */
    static final int SUIT = 0xFF2B2B3A;
    /**
     * Backdrop the tests expect in the render; portrait() paints a pale grey-blue gradient that is
     * far from it, so matching BLUE shows the backdrop was replaced.
     */
    static final int BLUE = 0xFF438EDB;

    /**
     * A camera whose shutter hands over the frame the test holds, whose flash has modes, and whose
     * widest preview size is 16:9.
     */
    @Implements(Camera.class)
    public static class FrameCamera extends ShadowCamera {
        /**
         * Bytes handed to every jpeg callback; static, so each test that shoots sets it first.
         */
        static byte[] frame;
        /**
         * The Camera whose parameters were read most recently, so a test can reach the instance
         * the activity opened.
         */
        static Camera last;

        /**
         * The real Camera this shadow stands for, passed back in the callback as the activity
         * expects.
         */
        @RealObject Camera real;

        /**
         * Ignores the shutter and raw callbacks and answers the jpeg callback at once on the
         * calling thread with the held frame.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(frame, real);
        }

        @Implementation
        protected Camera.Parameters getParameters() {
            // Recorded here because the activity reads parameters when it opens the camera, so
            // after a resume this points at the reopened one.
            last = real;
            Camera.Parameters p = super.getParameters();
            // Flash modes are added only when none are set, so a value set earlier is kept.
            if (p.get("flash-mode-values") == null) p.set("flash-mode-values", "auto,on,off");
            // Rewritten on each call; the first size is 16:9 and the 640x480 one is the only 4:3
            // size, since 640*3 = 480*4 = 1920.
            p.set("preview-size-values", "1280x720,640x480,320x240");
            return p;
        }
    }

    /** The gallery's media provider: a picked photo's row holds the path of its file. */
    public static class Gallery extends ContentProvider {
        /**
         * File path returned for any query; pickFromAlbum sets it before the pick result comes
         * back.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection and selection and answers a single row, so whatever uri is
         * picked resolves to path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A head and shoulders on a light vertical gradient, upright, w × h. */
    static Bitmap portrait(int w, int h) {
        // ARGB_8888 so compress() and the pixel reads later see full-colour values.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(new LinearGradient(0, 0, 0, h, 0xFFDCE6F0, 0xFFB8C8DC, Shader.TileMode.CLAMP));
        c.drawRect(0, 0, w, h, p);
        p.setShader(null);
        p.setColor(SUIT);
        // The oval reaches 1.3h, below the bitmap, so the suit fills the whole bottom edge across
        // the middle.
        c.drawOval(w * 0.08f, h * 0.72f, w * 0.92f, h * 1.3f, p);
        p.setColor(SKIN);
        c.drawRect(w * 0.42f, h * 0.55f, w * 0.58f, h * 0.76f, p);
        c.drawOval(w * 0.3f, h * 0.18f, w * 0.7f, h * 0.62f, p);
        p.setColor(0xFF3A2A1A);
        // useCenter with a 180 to 360 sweep fills the upper half of the oval as hair, down to
        // 0.30h, leaving the face below it skin-coloured apart from the eyes at 0.38h and the
        // mouth at 0.52h.
        c.drawArc(w * 0.29f, h * 0.15f, w * 0.71f, h * 0.45f, 180, 180, true, p);
        c.drawCircle(w * 0.42f, h * 0.38f, w * 0.025f, p);
        c.drawCircle(w * 0.58f, h * 0.38f, w * 0.025f, p);
        p.setColor(0xFFB04040);
        c.drawRect(w * 0.45f, h * 0.52f, w * 0.55f, h * 0.535f, p);
        return b;
    }

    /**
     * Rotates about the origin; createBitmap then fits the result, so a 480x640 input at -90
     * degrees comes out 640x480.
     */
    static Bitmap turned(Bitmap b, int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    /**
     * Quality 95 keeps colours close enough for the 40-sum tolerance used by close().
     */
    static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** A JPEG file in the gallery's folder, optionally marked with an EXIF orientation. */
    static File galleryFile(Bitmap b, int exifOrientation) throws Exception {
        // Under the app's external files dir, which the test can write to without a storage
        // permission.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File f = new File(dir, "IMG_" + UUID.randomUUID() + ".jpg");
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(jpeg(b));
        }
        // The JPEG from compress() carries no orientation tag, so a tag is written only when the
        // test asks for a turn.
        if (exifOrientation != ExifInterface.ORIENTATION_NORMAL) {
            ExifInterface exif = new ExifInterface(f.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        }
        return f;
    }

    @Before
    public void registered() throws Exception {
        register();
    }

    /** A registered device, as the first run leaves it: the token the server gave. */
    static void register() throws Exception {
        // Does nothing once a token is stored, so later tests in the same run reuse it.
        if (!Prefs.INSTANCE.getString("token", "").isEmpty()) return;
        // A fresh random install id for each registration; the server's JSON answer must hold a
        // token string.
        String token = JsonParser.parseString(fetch("POST", "tokens", "{\"install_id\":\"" + UUID.randomUUID() + "\"}", null))
                .getAsJsonObject().get("token").getAsString();
        Prefs.INSTANCE.putString("token", token);
    }

    /** The spec of that name from the server's search, as the home list hands it on. */
    static PhotoSpec spec(String name) throws Exception {
        // The name is URL-encoded because spec names may be non-ASCII.
        String json = new String(new URL(base + "specs?name=" + URLEncoder.encode(name, "UTF-8")).openStream().readAllBytes(), "UTF-8");
        // Maps snake_case JSON keys onto PhotoSpec's fields and takes the first entry of "list";
        // an empty list throws.
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(
                JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("list").get(0), PhotoSpec.class);
    }

    static SpecDetailActivity detail(PhotoSpec spec) {
        // setup() carries the activity through create, start and resume, so its views are ready to
        // click.
        return Robolectric.buildActivity(SpecDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpecDetailActivity.class).putExtra("SPEC", spec)).setup().get();
    }

    /** Picks the photo in the album from the detail screen: the gallery answers with a content uri. */
    static void pickFromAlbum(SpecDetailActivity detail, File photo) {
        // The permission and provider must be in place before the click, or the pick or the later
        // query cannot go through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.path = photo.getPath();
        // The left button starts the pick.
        detail.findViewById(R.id.left).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Clears the pick intent from the started list too; otherwise editScreen would take it as
        // the next activity and fail its class check.
        shadowOf(detail).clearNextStartedActivities();
        // Answers with a uri in the "media" authority, which Gallery resolves to path.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
    }

    /** Waits for the detail screen to open the edit screen. */
    static PictureEditActivity editScreen(SpecDetailActivity detail) {
        ShadowActivity shadow = shadowOf(detail);
        // A one-slot array because the lambda can only write through an effectively final
        // reference.
        Intent[] next = new Intent[1];
        // Polls until the detail screen, working in the background, starts its next activity.
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(PictureEditActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(PictureEditActivity.class, next[0]).setup().get();
    }

    /** The photo the edit screen shows, once it shows one. */
    static Bitmap photoOn(Activity edit) {
        // The image view sits inside boundsImageView; its drawable becomes a BitmapDrawable only
        // once the rendered photo is set.
        ImageView image = edit.findViewById(R.id.boundsImageView).findViewById(R.id.image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha; for SKIN (232,192,160)
     * against (240,200,170) the sum is 8+8+10 = 26, under 40, so they count as close.
     */
    static boolean close(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    static void assertClose(int expected, int actual) {
        assertTrue(String.format("expected ~#%08X, got #%08X", expected, actual), close(expected, actual));
    }

    /** Upright at the spec's size on the backdrop: backdrop at the top and side, face in the middle, suit at the foot. */
    static void assertRendered(PhotoSpec spec, int backdrop, Bitmap photo) {
        // Samples four spots: 3 px below the top in the middle, 5 px in from the left at a third
        // of the height, the middle at 45% of the height, and 3 px above the bottom.
        int w = photo.getWidth(), h = photo.getHeight();
        // Prints the four samples before asserting, so a failing run still shows what was drawn.
        System.out.println(String.format("== rendered %dx%d: top #%08X side #%08X face #%08X foot #%08X", w, h,
                photo.getPixel(w / 2, 3), photo.getPixel(5, h / 3), photo.getPixel(w / 2, h * 45 / 100), photo.getPixel(w / 2, h - 3)));
        assertEquals(spec.getWidthPx(), w);
        assertEquals(spec.getHeightPx(), h);
        assertClose(backdrop, photo.getPixel(w / 2, 3));
        assertClose(backdrop, photo.getPixel(5, h / 3));
        assertClose(SKIN, photo.getPixel(w / 2, h * 45 / 100));
        assertClose(SUIT, photo.getPixel(w / 2, h - 3));
    }

    static void haveBackCamera() {
        // Both features are on, so the camera screen offers its flash button.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Orientation 90 means a back-camera frame must turn a quarter right to stand upright,
        // which is why the tests feed frames turned -90.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    static List<String> latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty list when no dialog exists or the latest one has been dismissed, so waiting for
        // it to empty detects a closed dialog.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : List.of();
    }

    @Test
    public void theInAppCameraTakesThePhotoThatIsCutAndRenderedToTheSpec() throws Exception {
        PhotoSpec spec = spec("一寸");
        SpecDetailActivity detail = detail(spec);
        haveBackCamera();
        // The sensor lies on its side: the frame is the upright scene turned a quarter to the left.
        FrameCamera.frame = jpeg(turned(portrait(480, 640), -90));

        // The right button opens the in-app camera for a result because the system camera is not
        // in use here.
        detail.findViewById(R.id.right).performClick();
        ShadowActivity.IntentForResult toCamera = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(TakePhotoActivity.class.getName(), toCamera.intent.getComponent().getClassName());
        shadowOf(detail).clearNextStartedActivities();
        // The activity passed through show() before the shutter is pressed.
        TakePhotoActivity camera = show(Robolectric.buildActivity(TakePhotoActivity.class, toCamera.intent).setup().get());
        camera.findViewById(R.id.TP_btn_tackPhoto).performClick();
        // The camera screen finishes once it has saved the shot and set its result.
        waitFor(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        System.out.println("== camera answered path " + result.getStringExtra("path"));
        // Hands the camera's answer back on the original request, as the framework would.
        shadowOf(detail).receiveResult(toCamera.intent, Activity.RESULT_OK, result);

        PictureEditActivity edit = editScreen(detail);
        assertRendered(spec, BLUE, photoOn(edit));
        // The edit screen shows it at the spec's proportions.
        View shown = edit.findViewById(R.id.boundsImageView).findViewById(R.id.image);
        System.out.println("== the edit screen shows the photo at " + shown.getWidth() + "x" + shown.getHeight());
        // Compares width/height ratios within 0.01 rather than pixels, since the view's size
        // depends on the layout.
        assertEquals(spec.getWidthPx() * 1f / spec.getHeightPx(), shown.getWidth() * 1f / shown.getHeight(), 0.01f);
    }

    @Test
    public void theCameraScreenShowsTheFlashFocusesOnATapTurnsThePreviewUprightAndCloses() throws Exception {
        haveBackCamera();
        // The camera screen reads the current spec from the app rather than from its intent.
        App.Companion.getInstance().setCurrentSpec(spec("一寸"));
        ActivityController<TakePhotoActivity> controller = Robolectric.buildActivity(TakePhotoActivity.class).setup();
        TakePhotoActivity camera = controller.get();
        // Visible because haveBackCamera reports a flash and FrameCamera lists flash modes.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.TP_btn_flash).getVisibility());

        // Back on the screen the camera is opened again and set up for the display.
        controller.pause().resume();
        // The shadow of the camera reopened on resume, found through FrameCamera.last.
        ShadowCamera opened = Shadow.extract(FrameCamera.last);
        assertEquals(90, opened.getDisplayOrientation());
        // The preview has the 4:3 view's ratio, so it is not stretched.
        Camera.Size size = FrameCamera.last.getParameters().getPreviewSize();
        // Only 640x480 passes: 3*640 = 4*480, while 1280x720 gives 3840 against 2880.
        assertEquals(size.width + "x" + size.height, 3 * size.width, 4 * size.height);

        // A single ACTION_DOWN at (100,100) is enough to start focusing.
        camera.findViewById(R.id.TP_CP_preview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(opened.hasRequestedAutoFocus());

        // Back button closes the screen.
        camera.findViewById(R.id.TP_btn_back).performClick();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aShotThatIsNoPictureClosesTheLoadingAndTheNextShotIsTaken() throws Exception {
        haveBackCamera();
        App.Companion.getInstance().setCurrentSpec(spec("一寸"));
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        // Bytes that do not decode as an image, so the shot fails after the loading dialog opens.
        FrameCamera.frame = "no picture".getBytes();
        camera.findViewById(R.id.TP_btn_tackPhoto).performClick();
        // Right after the tap a dialog is showing; the test then waits for it to close without the
        // screen finishing.
        assertFalse(latestDialog().isEmpty());
        waitFor(() -> latestDialog().isEmpty());
        assertFalse(camera.isFinishing());

        Thread.sleep(500); // the shutter ignores a tap within half a second of the last
        // A real frame for the second shot, which must succeed on the same screen.
        FrameCamera.frame = jpeg(turned(portrait(480, 640), -90));
        camera.findViewById(R.id.TP_btn_tackPhoto).performClick();
        waitFor(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    }

    @Test
    public void theSystemCameraWritesThePhotoThroughTheProviderAndItIsCutAndRendered() throws Exception {
        // Lets the detail screen use the system camera; the finally block sets the flag back to
        // true so other tests keep the in-app camera.
        Prefs.INSTANCE.putBoolean("notUseSystemCamera", false);
        try {
            PhotoSpec spec = spec("二寸");
            PackageManager pm = context.getPackageManager();
            shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
            shadowOf(pm).addActivityIfNotPresent(cameraApp);
            IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
            capturing.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(pm).addIntentFilterForActivity(cameraApp, capturing);
            // As on a device, the shared Pictures folder lies in the external storage.
            ShadowEnvironment.setExternalStorageDirectory(
                    new File(com.cymezo.idpicture.config.AppConfig.PICTURE_DIR).getParentFile().getParentFile().toPath());
            // Built only after the camera app and storage are set, since the detail screen reads
            // them as it sets up.
            SpecDetailActivity detail = detail(spec);

            detail.findViewById(R.id.right).performClick();
            ShadowActivity.IntentForResult capture = shadowOf(detail).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
            shadowOf(detail).clearNextStartedActivities();
            // The uri the detail screen expects the photo at; the later read comes from here, not
            // from the result intent.
            Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            System.out.println("== system camera asked to write " + output);
            // The camera app writes the photo where it was asked and answers with no data.
            try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
                out.write(jpeg(portrait(600, 800)));
            }
            // Null data, as camera apps answer when EXTRA_OUTPUT was given.
            shadowOf(detail).receiveResult(capture.intent, Activity.RESULT_OK, null);

            assertRendered(spec, BLUE, photoOn(editScreen(detail)));
        } finally {
            Prefs.INSTANCE.putBoolean("notUseSystemCamera", true);
        }
    }

    @Test
    public void aPhotoPickedFromTheAlbumIsTurnedUprightByItsExifCutAndRendered() throws Exception {
        PhotoSpec spec = spec("一寸");
        SpecDetailActivity detail = detail(spec);
        // Stored on its side, as a phone held upright stores it; EXIF says to turn it a quarter right.
        File photo = galleryFile(turned(portrait(600, 800), -90), ExifInterface.ORIENTATION_ROTATE_90);
        System.out.println("== album photo " + photo.getName() + ", 800x600 with EXIF rotate 90");

        pickFromAlbum(detail, photo);

        assertRendered(spec, BLUE, photoOn(editScreen(detail)));
    }

    @Test
    public void aPhotoSmallerThanTheSpecAsksWhetherToGoOnAndNextOpensTheEditScreen() throws Exception {
        PhotoSpec spec = spec("一寸");
        SpecDetailActivity detail = detail(spec);

        // 40x56 is below the spec's pixel size, which raises the warning dialog.
        pickFromAlbum(detail, galleryFile(portrait(40, 56), ExifInterface.ORIENTATION_NORMAL));

        waitFor(() -> latestDialog().contains(context.getString(R.string.take_photo_result_dialog_tips1)));
        List<String> shown = latestDialog();
        System.out.println("== 40x56 photo: " + shown);
        assertTrue(shown.contains(context.getString(R.string.take_photo_result_dialog_title)));
        assertTrue(shown.contains(context.getString(R.string.take_photo_result_dialog_next)));
        // Pressing "next" goes on despite the size.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.take_photo_result_dialog_next)).performClick();
        Bitmap photo = photoOn(editScreen(detail));
        // Even a small source is rendered at the spec's exact pixel size.
        assertEquals(spec.getWidthPx(), photo.getWidth());
        assertEquals(spec.getHeightPx(), photo.getHeight());
    }

    @Test
    public void photosTheChecksRefuseEndInADialogWithTheReasonAndNoEditScreen() throws Exception {
        PhotoSpec spec = spec("一寸");
        // One flat colour and no face at all.
        Bitmap flat = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        flat.eraseColor(0xFFB8C8DC);
        Bitmap dark = portrait(600, 800);
        // Black at alpha 0xC0 over the portrait dims it to about a quarter of its brightness while
        // keeping the face.
        new Canvas(dark).drawColor(0xC0000000);
        String[][] cases = {{"flat", "未检测到人脸或检测到多张人脸，请重新拍照"}, {"dark", "光线不充足"}};
        for (String[] c : cases) {
            // A fresh detail screen for each case so a started activity from one case cannot leak
            // into the next.
            SpecDetailActivity detail = detail(spec);
            // Each case's name chooses its bitmap; the paired text is the reason its dialog must
            // show.
            pickFromAlbum(detail, galleryFile(c[0].equals("flat") ? flat : dark, ExifInterface.ORIENTATION_NORMAL));
            waitFor(() -> latestDialog().contains(c[1]));
            System.out.println("== " + c[0] + " photo: " + latestDialog());
            assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(android.R.string.ok)));
            // No activity started, so the edit screen never opened.
            assertEquals(null, shadowOf(detail).getNextStartedActivity());
            assertFalse(detail.isFinishing());
            // Dismissed so the next case waits on its own dialog, not this one.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}

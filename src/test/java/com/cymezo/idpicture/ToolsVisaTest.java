/*
 * Drives VisaDetailActivity under Robolectric against the test server. Each test signs in, fetches
 * a real spec by name from the server's catalogue, and opens the screen with that spec as the
 * "SPEC" extra. It then plays the camera, the album, the cut-out dialog and the error dialogs by
 * hand. Started activities never run: the tests read them off the shadow activity and answer with
 * receiveResult, so the screen's own result handling does the rest. Several steps end in
 * background work, so waitFor polls for the next dialog or started activity instead of asserting
 * at once.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.ui.activity.city.VisaDetailActivity;
import com.cymezo.idpicture.ui.activity.edit.PictureEditActivity;
import com.cymezo.idpicture.ui.activity.take_photo.TakePhotoActivity;
import com.cymezo.idpicture.ui.dialog.ImageCutDialog;
import com.cymezo.idpicture.util.Prefs;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The visa photo screen: a visa spec's requirements, then camera or album, framing, cut-out, edit. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1600dp")
public class ToolsVisaTest extends AppTest {

    /** The photos these tests saved for the gallery are no one else's business. */
    @org.junit.After
    public void forgetScannedPhotos() {
        // Robolectric's media scanner shadow keeps a static record of the files it was asked to
        // scan. Clearing it after each test keeps one test's saved photos from showing up in the
        // next.
        org.robolectric.shadows.ShadowMediaScannerConnection.reset();
    }

    /**
     * Runs before every test, so each one starts with a fresh sign-in under "visa-test". A test
     * that needs a bad token overwrites it afterwards.
     */
    @Before
    public void signIn() throws Exception {
        ToolsTest.signIn("visa-test");
    }

    /** A spec of the server's catalogue, found by its name. */
    static PhotoSpec spec(String name) throws Exception {
        // Looks the spec up by name on the test server, URL-encoding the name because the specs
        // here have Chinese names, and reads the whole reply as UTF-8.
        String json = new String(new URL(base + "specs?name=" + URLEncoder.encode(name, "UTF-8")).openStream().readAllBytes(), "UTF-8");
        // The server's fields are snake_case, so the naming policy maps width_px onto widthPx.
        // Only the first entry of "list" is kept; an empty list makes get(0) throw, which fails
        // the test.
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(
                JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("list").get(0), PhotoSpec.class);
    }

    File photoFile(int width, int height) throws Exception {
        // The file name carries the size, so a 600×600 request is saved as "photo_600x600" and
        // different sizes never share a file.
        return ToolsTest.photoFile(context, "photo_" + width + "x" + height, width, height);
    }

    VisaDetailActivity open(PhotoSpec spec) {
        // setup() takes the activity through create, start and resume before show, so anything the
        // screen does on opening, such as the expired-spec dialog, is already up when open
        // returns.
        return show(Robolectric.buildActivity(VisaDetailActivity.class,
                new Intent(context, VisaDetailActivity.class).putExtra("SPEC", spec)).setup().get());
    }

    @Test
    public void aPhotoFromTheCameraIsFramedCutOutAndOpensTheEditor() throws Exception {
        VisaDetailActivity visa = open(spec("护照"));
        List<String> shown = texts(visa.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("护照") && shown.contains("白色背景"));

        // The camera button is rightText. Its intent is only recorded by the shadow, so the test
        // answers it with a "path" extra, as the camera screen would.
        ToolsTest.click(visa.findViewById(R.id.rightText));
        Intent toCamera = shadowOf(visa).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), toCamera.getComponent().getClassName());
        // The camera answers with a photo wider than the spec's proportions.
        shadowOf(visa).receiveResult(toCamera, Activity.RESULT_OK,
                new Intent().putExtra("path", photoFile(600, 600).getAbsolutePath()));
        // A 600×600 photo doesn't match the spec's shape, so the screen must show ImageCutDialog
        // for framing. The dialog only appears after the photo is read, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageCutDialog);
        Dialog cut = ShadowDialog.getLatestDialog();
        assertTrue(cut.isShowing());

        // Confirming sends the framed photo to the server's cut-out. Once the server answers, the
        // screen starts the editor with the same spec and closes the dialog.
        cut.findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(visa).peekNextStartedActivity() != null);
        Intent toEdit = shadowOf(visa).getNextStartedActivity();
        assertEquals(PictureEditActivity.class.getName(), toEdit.getComponent().getClassName());
        assertEquals("护照", toEdit.<PhotoSpec>getParcelableExtra("SPEC").getName());
        // The 390-pixel width expected next is the width of the 390×567 photo that the album test
        // treats as already in the spec's proportions.
        assertFalse(cut.isShowing());
        // The server's cut-out is the framed photo fitted to the spec.
        assertEquals(390, com.cymezo.idpicture.util.PhotoRenderer.INSTANCE.getOriginBack().getWidth());
    }

    @Test
    public void anAlbumPhotoInTheSpecsProportionsIsCutOutWithoutFraming() throws Exception {
        // Clearing the flag makes the one-time watermark notice appear in this test, whatever
        // earlier tests left in Prefs.
        Prefs.INSTANCE.putBoolean("watermark_shown", false);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        // Robolectric's package manager knows no gallery by default, so one is registered for an
        // image ACTION_PICK; otherwise nothing would resolve the album intent.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        VisaDetailActivity visa = open(spec("护照"));
        // The album path is entered through leftText before choose is pressed.
        ToolsTest.click(visa.findViewById(R.id.leftText));
        // The tips first, then (once) the watermark notice, then the album.
        ToolsTest.click(visa.findViewById(R.id.choose));
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(notice.getWindow().getDecorView()).contains("建议您不要上传带有水印的图片"));
        // visibility maps a missing button to GONE as well, so this holds whether the notice has
        // no negative button or hides it.
        assertEquals(View.GONE, visibility(notice.getButton(AlertDialog.BUTTON_NEGATIVE)));
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the notice records the flag in Prefs.
        assertTrue(Prefs.INSTANCE.getBoolean("watermark_shown", false));

        Intent toAlbum = shadowOf(visa).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, toAlbum.getAction());
        // A 390×567 photo is in the spec's proportions, so the screen goes straight to the cut-out
        // and then the editor, and no ImageCutDialog may appear.
        shadowOf(visa).receiveResult(toAlbum, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photoFile(390, 567))));
        waitFor(() -> shadowOf(visa).peekNextStartedActivity() != null);
        assertEquals(PictureEditActivity.class.getName(), shadowOf(visa).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ImageCutDialog);
    }

    @Test
    public void aCutTheServerRefusesOffersARetryThatReopensTheFraming() throws Exception {
        VisaDetailActivity visa = open(spec("护照"));
        // The token is spoiled after the screen has opened. Loading the spec still works, and only
        // the cut request is refused.
        Prefs.INSTANCE.setToken("not-a-token");
        ToolsTest.click(visa.findViewById(R.id.rightText));
        Intent toCamera = shadowOf(visa).getNextStartedActivity();
        shadowOf(visa).receiveResult(toCamera, Activity.RESULT_OK,
                new Intent().putExtra("path", photoFile(390, 567).getAbsolutePath()));
        // The refusal arrives from background work, so the test waits for an AlertDialog that is
        // actually showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        // The server's message is compared after trimming, and the dialog's texts are printed if
        // it's missing. No editor may have been started.
        assertTrue(texts(refused.getWindow().getDecorView()).toString(), texts(refused.getWindow().getDecorView()).stream().anyMatch(t -> t.trim().equals("not signed in")));
        assertEquals(null, shadowOf(visa).getNextStartedActivity());

        // The positive button is the retry: it brings ImageCutDialog back for a new framing and
        // leaves the screen open.
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageCutDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(visa.isFinishing());
    }

    @Test
    public void aSpecNoLongerInUseShowsTheExpiredNoticeThatClosesTheScreen() throws Exception {
        // The "美国签证" spec is out of use, so the expired dialog is already up when open returns.
        VisaDetailActivity visa = open(spec("美国签证"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(context.getString(R.string.spec_expired)));
        // The looper is idled so the work posted by the click runs before isFinishing is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visa.isFinishing());
    }

    @Test
    public void aLoadErrorWithoutAMessageStillShowsAnErrorDialog() throws Exception {
        VisaDetailActivity visa = open(spec("护照"));
        // The presenter's cut hands the screen whatever failed, here an error that says nothing.
        visa.showLoadError(new NullPointerException());
        // The dialog's text is expected to hold the class name, which is what Throwable.toString
        // gives when the message is null.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(texts(error.getWindow().getDecorView()).toString(),
                texts(error.getWindow().getDecorView()).contains(NullPointerException.class.getName()));
        // The error dialog on its own must not close the screen.
        assertFalse(visa.isFinishing());
    }

    static int visibility(View view) {
        // A null view counts as GONE, so callers can check buttons that a dialog may never have
        // created.
        return view == null ? View.GONE : view.getVisibility();
    }
}

/*
 * Opens the spec detail screen from the home list, from a spec found by the server search, and
 * with permissions granted or refused. It checks the shown requirements, the expired-spec dialog,
 * the album and camera actions, and the About screen's token refresh. searchedSpec reads a spec
 * from the search endpoint with Gson, the same snake_case to camelCase mapping used to put it in
 * the intent. Tests that switch "notUseSystemCamera" off put it back to true in a finally block,
 * so the setting is restored even when an assertion fails.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.ui.activity.AboutActivity;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.ui.activity.spec.SpecDetailActivity;
import com.cymezo.idpicture.util.Prefs;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A spec's requirements from the home list; an expired spec; messages that leave a screen usable. */
public class SpecDetailTest extends AppTest {

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void tappingAHotSpecShowsItsRequirementsWithAlbumAndCamera() {
        // The tall screen qualifier on this test leaves room for the home list to lay out the spec
        // rows.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.list);
        waitFor(() -> withText(list, "一寸") != null);
        // The matching view is a label inside a row. The loop after it climbs to the row itself,
        // the direct child of the RecyclerView, whose click opens the detail.
        View item = withText(list, "一寸");
        while (item.getParent() != list) item = (View) item.getParent();
        item.performClick();

        Intent toDetail = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        SpecDetailActivity detail = show(Robolectric.buildActivity(SpecDetailActivity.class, toDetail).setup().get());
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("一寸"));
        // The spec's pixel size is shown in one text holding both 295 and 413.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("295") && t.contains("413")));
        assertNotNull(withText(detail.getWindow().getDecorView(), context.getString(R.string.spec_detail_album)));
        assertNotNull(withText(detail.getWindow().getDecorView(), context.getString(R.string.spec_detail_camera)));
        // Opening the detail also makes this spec the app-wide current spec, which later screens
        // read.
        assertEquals("一寸", App.Companion.getInstance().getCurrentSpec().getName());
        Dialog latest = ShadowDialog.getLatestDialog();
        // The check passes when no dialog was shown at all, or when the latest one is not the
        // expired-spec dialog.
        assertFalse(latest != null && texts(latest.getWindow().getDecorView()).contains(context.getString(R.string.spec_expired)));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void anExpiredSpecShowsTheDialogWhoseButtonClosesTheScreen() throws Exception {
        // 美国签证 is expired in the server's catalogue; the search finds it.
        String json = new String(new java.net.URL(base + "specs?name=" + java.net.URLEncoder.encode("美国签证", "UTF-8"))
                .openStream().readAllBytes(), "UTF-8");
        // LOWER_CASE_WITH_UNDERSCORES maps the server's snake_case keys onto the bean's camelCase
        // fields, and the first search hit is the spec used.
        com.cymezo.idpicture.bean.photo.PhotoSpec spec = new com.google.gson.GsonBuilder()
                .setFieldNamingPolicy(com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(
                com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("list").get(0),
                com.cymezo.idpicture.bean.photo.PhotoSpec.class);
        SpecDetailActivity detail = Robolectric.buildActivity(SpecDetailActivity.class,
                new Intent(context, SpecDetailActivity.class).putExtra("SPEC", spec)).setup().get();
        // An expired spec opens its dialog during setup, before any user action.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(context.getString(R.string.spec_expired)));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's dismissal and the finish it triggers are posted to the main looper, so it
        // is idled before checking.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aSpecThatCantBePrintedSaysSoAndItsButtonsAskForTheirPermissions() throws Exception {
        // 身份证: 350 DPI, white only, not printable, with a file size limit.
        SpecDetailActivity detail = Robolectric.buildActivity(SpecDetailActivity.class,
                new Intent(context, SpecDetailActivity.class).putExtra("SPEC", searchedSpec("身份证"))).setup().get();
        List<String> shown = texts(show(detail).getWindow().getDecorView());
        // All requirement labels must appear together, including that printing is not supported.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(context.getString(R.string.specs_select_requirement),
                "身份证", "26×32mm", "358×441px", "350 DPI", "白", "冲印：不支持")));
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(detail);

        // The album asks to read storage and, once allowed, opens the picker.
        detail.findViewById(R.id.left).performClick();
        // Clicking the album without the permission only requests READ_EXTERNAL_STORAGE and starts
        // nothing yet.
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(detail.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric does not deliver the answer itself, so the test grants the permission and
        // calls the callback with the request code the activity used.
        detail.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        // Only after the granted callback does the album picker start.
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivity().getAction());

        // The system camera (the in-app one switched off) asks for the camera; refused, it says so.
        Prefs.getInstance().putBoolean("notUseSystemCamera", false);
        try {
            detail.findViewById(R.id.right).performClick();
            // The system camera path requests CAMERA first.
            assertEquals(android.Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
            detail.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                    new String[] {android.Manifest.permission.CAMERA}, new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
            // A denied CAMERA answer shows the no_camera_permission toast.
            assertEquals(context.getString(R.string.no_camera_permission), ShadowToast.getTextOfLatestToast());
            // Drains every started intent, so an image capture intent anywhere in the queue fails
            // the test.
            for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
                assertFalse(started.toString(), android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction()));
            }
        } finally {
            // Put back to true in finally, so later tests see this setting even if an assertion
            // above failed.
            Prefs.getInstance().putBoolean("notUseSystemCamera", true);
        }
    }

    @Test
    public void withNoCameraAppTheSystemCameraSaysSoAndTheAlbumStillOpens() throws Exception {
        // Both permissions are granted up front, so the clicks skip the permission requests and go
        // straight to their actions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        SpecDetailActivity detail = Robolectric.buildActivity(SpecDetailActivity.class,
                new Intent(context, SpecDetailActivity.class).putExtra("SPEC", searchedSpec("一寸"))).setup().get();
        Prefs.getInstance().putBoolean("notUseSystemCamera", false);
        try {
            detail.findViewById(R.id.right).performClick();
            assertEquals(context.getString(R.string.no_system_camera_to_use), ShadowToast.getTextOfLatestToast());
            // With permission held but no activity resolving the capture intent, only the toast
            // appears and nothing is started.
            assertEquals(null, shadowOf(detail).getNextStartedActivity());
            detail.findViewById(R.id.left).performClick();
            Intent toAlbum = shadowOf(detail).getNextStartedActivity();
            // A failing camera must not block the album, which still starts its ACTION_PICK
            // intent.
            assertNotNull("the album opened nothing", toAlbum);
            assertEquals(Intent.ACTION_PICK, toAlbum.getAction());
        } finally {
            Prefs.getInstance().putBoolean("notUseSystemCamera", true);
        }
    }

    /** The first spec the server's search finds by name, as the app reads it. */
    private com.cymezo.idpicture.bean.photo.PhotoSpec searchedSpec(String name) throws Exception {
        // Takes the first hit of the name search as a PhotoSpec, so the server's order of results
        // decides which spec is used.
        String json = new String(new java.net.URL(base + "specs?name=" + java.net.URLEncoder.encode(name, "UTF-8"))
                .openStream().readAllBytes(), "UTF-8");
        return new com.google.gson.GsonBuilder()
                .setFieldNamingPolicy(com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(
                com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("list").get(0),
                com.cymezo.idpicture.bean.photo.PhotoSpec.class);
    }

    @Test
    public void refreshingTheTokenOnAboutEndsWithAMessageAndAUsableScreen() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.refreshToken).performClick();
        // The refresh is asynchronous, so the test waits for the token_refreshed toast rather than
        // asserting at once.
        waitFor(() -> context.getString(R.string.token_refreshed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Prefs.getString("token").isEmpty());
        Dialog open = ShadowDialog.getLatestDialog();
        // A progress dialog left showing would block the screen; none showing, or no dialog at
        // all, passes.
        assertTrue("no dialog left blocking the screen", open == null || !open.isShowing());
    }
}

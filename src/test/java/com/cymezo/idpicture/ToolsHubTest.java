/*
 * Robolectric tests that start at the tools screen, press each tool button and check which screen
 * is asked for next and with which extras. Each test then drives the tool screens themselves. They
 * feed picker and crop results back by hand, wait for server-backed lists, and check the files,
 * sizes and texts that come out. Every test runs as a newly signed-in user with no current spec.
 * The static next helper consumes started intents in order, so each assertion moves on to the
 * following launch.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.ui.activity.background.ChangeBackgroundActivity;
import com.cymezo.idpicture.ui.activity.background.CropEditActivity;
import com.cymezo.idpicture.ui.activity.background.QuickPrintActivity;
import com.cymezo.idpicture.ui.activity.city.CountryActivity;
import com.cymezo.idpicture.ui.activity.city.VisaDetailActivity;
import com.cymezo.idpicture.ui.activity.edit.ImageModeCropActivity;
import com.cymezo.idpicture.ui.activity.edit.ModeChooseActivity;
import com.cymezo.idpicture.ui.activity.edit.ModeCropActivity;
import com.cymezo.idpicture.ui.activity.edit.PictureEditActivity;
import com.cymezo.idpicture.ui.activity.edit.ReSizeActivity;
import com.cymezo.idpicture.ui.activity.information.InformationActivity;
import com.cymezo.idpicture.ui.activity.main.ToolsActivity;
import com.cymezo.idpicture.ui.activity.spec.AITemplateActivity;
import com.cymezo.idpicture.ui.activity.spec.CategoryActivity;
import com.cymezo.idpicture.ui.activity.spec.CustomSpecDialog;
import com.cymezo.idpicture.ui.activity.spec.SpecDetailActivity;
import com.cymezo.idpicture.util.EditImages;
import com.cymezo.idpicture.util.EditNewImage;
import com.donkingliang.imageselector.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tools hub and the tools it opens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1600dp")
public class ToolsHubTest extends AppTest {

    /** The photos these tests saved for the gallery are no one else's business. */
    @org.junit.After
    public void forgetScannedPhotos() {
        // Clears the record of files the app handed to the media scanner, so one test's saved
        // photos are not seen by the next.
        org.robolectric.shadows.ShadowMediaScannerConnection.reset();
    }

    @Before
    public void signIn() throws Exception {
        // Each test gets its own token and permissions through the shared sign-in helper, so
        // server-side state is separate from other test classes.
        ToolsTest.signIn("tools-hub-test");
        // The current spec is app-wide state; clearing it keeps a spec chosen in an earlier test
        // from changing what a tool opens here.
        App.Companion.getInstance().setCurrentSpec(null);
    }

    /**
     * Builds the tools screen through create, start and resume, then hands it to show for display.
     */
    ToolsActivity tools() {
        return show(Robolectric.buildActivity(ToolsActivity.class).setup().get());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls walk the launches
     * in the order they happened. A null (nothing started) fails with the expected screen's name.
     */
    static Intent next(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + to.getSimpleName(), intent);
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void eachToolButtonOpensItsScreenWithWhatThatScreenReads() {
        ToolsActivity tools = tools();
        ToolsTest.click(tools.findViewById(R.id.txtTeam));
        Intent team = next(tools, CategoryActivity.class);
        // The team button and the test button both open the category screen; only their boolean
        // flag tells them apart.
        assertTrue(team.getBooleanExtra("ISgroup", false));
        ToolsTest.click(tools.findViewById(R.id.txtTest));
        assertTrue(next(tools, CategoryActivity.class).getBooleanExtra("IScheck", false));
        ToolsTest.click(tools.findViewById(R.id.txtFigure));
        // The figure button asks for category 0; the default of -1 makes a missing extra fail
        // rather than pass.
        assertEquals(0, next(tools, CategoryActivity.class).getIntExtra("SELECTED_CATEGORY", -1));
        ToolsTest.click(tools.findViewById(R.id.txtVisa));
        next(tools, CountryActivity.class);
        ToolsTest.click(tools.findViewById(R.id.txtQuickPrint));
        next(tools, QuickPrintActivity.class);
        ToolsTest.click(tools.findViewById(R.id.txtHead));
        next(tools, ModeChooseActivity.class);
        ToolsTest.click(tools.findViewById(R.id.txtInfo));
        next(tools, InformationActivity.class);
        ToolsTest.click(tools.findViewById(R.id.txtTemplate));
        next(tools, AITemplateActivity.class);
    }

    @Test
    public void aPickedPhotoGoesToTheToolOfTheButtonAndAnEmptyPickSaysSo() throws Exception {
        ToolsActivity tools = tools();
        // One real JPEG of 300 x 400 is reused for all three tools, since only its path is
        // checked.
        String path = ToolsTest.photoFile(context, "picked", 300, 400).getAbsolutePath();
        int[] buttons = {R.id.txtChange, R.id.txtCrop, R.id.txtKb};
        Class<?>[] screens = {ChangeBackgroundActivity.class, CropEditActivity.class, ReSizeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            ToolsTest.click(tools.findViewById(buttons[i]));
            Intent picker = next(tools, ImageSelectorActivity.class);
            ArrayList<String> picked = new ArrayList<>();
            picked.add(path);
            // Plays back the picker's answer: the chosen paths go under "select_result", and the
            // tool screen must receive the first one as "path".
            shadowOf(tools).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
            assertEquals(path, next(tools, screens[i]).getStringExtra("path"));
        }
        // An OK result with an empty list must produce the toast and start no tool screen.
        ToolsTest.click(tools.findViewById(R.id.txtCrop));
        shadowOf(tools).receiveResult(next(tools, ImageSelectorActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>()));
        assertEquals("未能获取图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tools).getNextStartedActivity());
    }

    @Test
    public void refinedPhotoLoadsTheFirstSpecAndWeddingOpensItsSpecsDetail() {
        ToolsActivity tools = tools();
        ToolsTest.click(tools.findViewById(R.id.txtTuring));
        // The spec list comes from the server asynchronously, so the test waits until some launch
        // is queued before checking it.
        waitFor(() -> shadowOf(tools).peekNextStartedActivity() != null);
        next(tools, VisaDetailActivity.class);
        // The first spec loaded becomes the app's current spec before the visa-style detail screen
        // opens.
        assertEquals("一寸", App.Companion.getInstance().getCurrentSpec().getName());

        // The wedding spec (418) from the server's catalogue.
        ToolsTest.click(tools.findViewById(R.id.txtWedding));
        waitFor(() -> shadowOf(tools).peekNextStartedActivity() != null);
        // The detail screen is really started from the received intent, so the assertions check
        // what it renders from that intent and not only the extras.
        SpecDetailActivity detail = show(Robolectric.buildActivity(SpecDetailActivity.class, next(tools, SpecDetailActivity.class)).setup().get());
        // The name, the pixel size and the background colour must all appear somewhere in the
        // screen's text views.
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("结婚照", "626×413px", "红")));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aCustomSizeIsConfirmedThenOpensItsDetail() {
        ToolsActivity tools = tools();
        ToolsTest.click(tools.findViewById(R.id.txtCustom));
        // The custom button shows a dialog rather than starting a screen, so the latest dialog is
        // taken from the shadow.
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof CustomSpecDialog);
        ((EditText) form.findViewById(R.id.widthSize)).setText("300");
        ((EditText) form.findViewById(R.id.heightSize)).setText("400");
        form.findViewById(R.id.choose).performClick();
        // Running the main looper lets the form dismiss itself and show the confirmation dialog
        // that it posts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(context.getString(R.string.custom_spec_message)));
        // Only the positive button of the confirmation leads on to the detail screen.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = next(tools, SpecDetailActivity.class);
        // The detail screen is told the spec is custom (1), and its spec carries exactly the typed
        // 300 x 400.
        assertEquals(1, detail.getIntExtra("custom", 0));
        PhotoSpec spec = detail.getParcelableExtra("SPEC");
        assertEquals(300, spec.getWidthPx());
        assertEquals(400, spec.getHeightPx());
    }

    @Test
    public void changingTheBackgroundCutsThePhotoAtItsOwnSizeForTheEditScreen() throws Exception {
        String path = ToolsTest.photoFile(context, "change", 300, 400).getAbsolutePath();
        ChangeBackgroundActivity change = Robolectric.buildActivity(ChangeBackgroundActivity.class,
                new Intent(context, ChangeBackgroundActivity.class).putExtra("path", path)).setup().get();
        // Loading and cutting the photo happen off the first frame, so the test waits for the edit
        // screen's launch.
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        PhotoSpec spec = next(change, PictureEditActivity.class).getParcelableExtra("SPEC");
        assertEquals(300, spec.getWidthPx());
        assertEquals(400, spec.getHeightPx());
        // A spec built from the photo's own 300 x 400 size comes with three backdrops for the edit
        // screen.
        assertEquals(3, spec.getBackdrops().size());
        // The shared renderer keeps the cut-out at the photo's width, and the background screen
        // finishes, leaving only the edit screen.
        assertEquals(300, com.cymezo.idpicture.util.PhotoRenderer.INSTANCE.getOriginBack().getWidth());
        assertTrue(change.isFinishing());
    }

    @Test
    public void cropCutsThePhotoToTheFirstSpecAndSavesIt() throws Exception {
        String path = ToolsTest.photoFile(context, "crop", 600, 600).getAbsolutePath();
        CropEditActivity crop = Robolectric.buildActivity(CropEditActivity.class,
                new Intent(context, CropEditActivity.class).putExtra("path", path)).setup().get();
        // The crop tool starts the frame screen once it has sized the crop to the first spec.
        waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);
        Intent toCrop = next(crop, ImageModeCropActivity.class);
        // 295 is the first spec's width in pixels; its height of 413 is checked on the saved file
        // below.
        assertEquals(295, EditImages.INSTANCE.getCropWidth());
        ImageModeCropActivity cropping = Robolectric.buildActivity(ImageModeCropActivity.class, toCrop).setup().get();
        ToolsTest.click(cropping.findViewById(R.id.confirm));
        // 100 is the result code the frame screen finishes with after confirm, as the crop tests
        // in ToolsTest assert; here it is delivered by hand to the waiting crop tool.
        shadowOf(crop).receiveResult(toCrop, 100, null);

        ToolsTest.click(crop.findViewById(R.id.save));
        String info = ((TextView) crop.findViewById(R.id.info)).getText().toString();
        // The info text holds the saved path after some leading words; the path is taken from its
        // first slash on.
        File saved = new File(info.substring(info.indexOf('/')));
        assertTrue(info, saved.exists());
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(295, bitmap.getWidth());
        // The saved file has the spec's 295 x 413 size, not the 600 x 600 of the picked photo.
        assertEquals(413, bitmap.getHeight());
    }

    @Test
    public void resizingSavesTheLargestQualityUnderTheSizeAskedForOrSaysItCannot() throws Exception {
        String path = ToolsTest.photoFile(context, "kb", 600, 800).getAbsolutePath();
        ReSizeActivity resize = show(Robolectric.buildActivity(ReSizeActivity.class,
                new Intent(context, ReSizeActivity.class).putExtra("path", path)).setup().get());
        ((EditText) resize.findViewById(R.id.kb)).setText("40");
        ToolsTest.click(resize.findViewById(R.id.save));
        String info = ((TextView) resize.findViewById(R.id.info)).getText().toString();
        File saved = new File(info.substring(info.indexOf('/')));
        // 40 KB is 40 × 1024 = 40960 bytes; the file must exist, be no larger than that and not be
        // empty.
        assertTrue(info, saved.exists() && saved.length() <= 40 * 1024 && saved.length() > 0);

        ((EditText) resize.findViewById(R.id.kb)).setText("1");
        // A 1 KB limit is below what the photo can reach at any quality, so nothing is saved and a
        // toast gives the smallest size instead.
        ToolsTest.click(resize.findViewById(R.id.save));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("照片最小只能压缩到"));
    }

    @Test
    public void anAvatarIsTheLargestFrameOfTheChosenShape() throws Exception {
        ModeChooseActivity mode = Robolectric.buildActivity(ModeChooseActivity.class).setup().get();
        ListView modes = mode.findViewById(R.id.list);
        // The item click starts the photo picker for the 3:4 shape.
        shadowOf(modes).performItemClick(1); // 3:4
        Intent picker = next(mode, ImageSelectorActivity.class);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(ToolsTest.photoFile(context, "avatar", 600, 600).getAbsolutePath());
        shadowOf(mode).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        Intent toCrop = next(mode, ModeCropActivity.class);
        // The largest 3:4 frame in a 600 x 600 photo is 600 high and 600 × 3 / 4 = 450 wide.
        assertEquals(450, toCrop.getIntExtra("width", 0));
        assertEquals(600, toCrop.getIntExtra("height", 0));
        // It is centred across: (600 − 450) / 2 = 75 from the left.
        assertEquals(75, toCrop.getIntExtra("left", -1));
        ModeCropActivity cropping = Robolectric.buildActivity(ModeCropActivity.class, toCrop).setup().get();
        ToolsTest.click(cropping.findViewById(R.id.confirm));
        // The frame screen's confirm stores the cut in EditNewImage; the test then returns OK to
        // the mode screen by hand so it can take the 450-wide image and save it.
        shadowOf(mode).receiveResult(toCrop, Activity.RESULT_OK, null);
        assertEquals(450, EditNewImage.INSTANCE.getCroppedImage().getWidth());
        ToolsTest.click(mode.findViewById(R.id.save));
        assertTrue(((TextView) mode.findViewById(R.id.info)).getText().toString().startsWith("已保存"));
    }

    @Test
    public void visaCountriesComeFromTheServerAndOpenTheVisaScreen() {
        CountryActivity countries = show(Robolectric.buildActivity(CountryActivity.class).setup().get());
        ListView list = countries.findViewById(R.id.list);
        // Countries arrive from the server, so the test waits for a filled adapter before
        // counting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("美国签证"));
        // The visa in force opens its visa screen.
        shadowOf(list).performItemClick(1);
        // The second country is the one the server marks as in force, and its spec travels to the
        // visa screen under "SPEC".
        Intent visa = next(countries, VisaDetailActivity.class);
        assertEquals("日本签证", visa.<PhotoSpec>getParcelableExtra("SPEC").getName());
    }

    @Test
    public void quickPrintListsOnlyTheSpecsThatPrint() {
        QuickPrintActivity print = show(Robolectric.buildActivity(QuickPrintActivity.class).setup().get());
        ListView list = print.findViewById(R.id.list);
        // The printable specs also come from the server, so the list is read only once it has
        // items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i).toString());
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith("一寸")));
        // A spec the server marks as not printable must be left out of the list.
        assertFalse(names.toString(), names.stream().anyMatch(n -> n.startsWith("身份证"))); // not printable
        shadowOf(list).performItemClick(0);
        assertNotNull(next(print, SpecDetailActivity.class).getParcelableExtra("SPEC"));
    }
}
